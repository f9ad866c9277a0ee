/*
 * Skin binding for a times graph: when applied, it rebuilds the graph's full color model from
 * theme and fixed color resources and redraws. It groups the series colors into a ChartSeries and
 * the legend colors into a ChartLegend, then passes both with the single colors into a
 * ChartConfig2. Because every color is read through the view's own context each time, the result
 * follows the skin active at the moment applySkin runs.
 */
package app.skin.graph

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.chart.ChartLegend
import app.chart.ChartSeries
import app.chart.ChartConfig2
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.resource.R
import app.global.TimesGraph
import theme.ThemeColors

class TimesGraphSkin(view: View, viewIds: List<Any?>) : SkinAttrBinding(view, viewIds) {
  override fun applySkin() {
    // Safe cast: if the bound view is not a TimesGraph, applySkin does nothing at all.
    val graph: TimesGraph? = mView as? TimesGraph
    graph?.let { g ->
      val ctx: Context = g.context
      // Six positional colors; the first two share the brand blue and the third and sixth share
      // the same fixed color resource, while the middle two follow the theme's line and fill
      // colors.
      val series = ChartSeries(
        ContextCompat.getColor(ctx, R.color.resource_color_brand_blue_34a9ff),
        ContextCompat.getColor(ctx, R.color.resource_color_brand_blue_34a9ff),
        ContextCompat.getColor(ctx, R.color.resource_color_00_00),
        ContextCompat.getColor(ctx, ThemeColors.lineColor()),
        ContextCompat.getColor(ctx, ThemeColors.fillColor()),
        ContextCompat.getColor(ctx, R.color.resource_color_00_00)
      )
      val gridColor = ContextCompat.getColor(ctx, ThemeColors.gridColor())
      val textColor = ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
      ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
      val axisTextColor = ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
      val averageColor = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma5_ffa650)
      val lineColor = ContextCompat.getColor(ctx, ThemeColors.lineColor())
      val borderColor = ContextCompat.getColor(ctx, ThemeColors.gridColor())
      // Legend colors, also positional: primary text, grid, primary text and background from the
      // theme.
      val legend = ChartLegend(
        ContextCompat.getColor(ctx, ThemeColors.primaryTextColor()),
        ContextCompat.getColor(ctx, ThemeColors.gridColor()),
        ContextCompat.getColor(ctx, ThemeColors.primaryTextColor()),
        ContextCompat.getColor(ctx, ThemeColors.backgroundColor())
      )
      ContextCompat.getColor(ctx, ThemeColors.dividerColor())
      // Arguments must follow ChartConfig2's parameter order; the series and legend objects come
      // first and last.
      val config = ChartConfig2(
        series,
        gridColor,
        textColor,
        axisTextColor,
        averageColor,
        lineColor,
        borderColor,
        legend
      )
      // Model first, then invalidate, so the next draw uses the new colors.
      g.setTimesThemeModel(config)
      g.invalidate()
    }
  }
}
