/*
 * Hooks two kinds of stock graph into the app's skin system so their colors follow the active
 * theme. Each public method takes the inner view out of its wrapper graph and registers a
 * SkinAttrBinding for it with SkinManager. The binding for the technique graph is built inline: it
 * resolves every color into a ChartConfig, hands it to the graph and redraws. The times graph gets
 * a TimesGraphSkin, which does the same with its own model. Registration needs the context to be a
 * BaseActivity.
 */
package app.skin.graph

import android.content.Context
import androidx.core.content.ContextCompat
import app.chart.ChartConfig
import cn.belnorex.graph.SuperTechniqueGraph
import cn.belnorex.graph.SuperTimesGraph
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.resource.R
import theme.ThemeColors

object GraphSkinHelper {
  @JvmStatic
  fun applyTechniqueSkin(ctx: Context, techniqueGraph: SuperTechniqueGraph) {
    val kLineGraph = techniqueGraph.techniqueGraph
    // Registration happens only for a BaseActivity; with any other context nothing is registered
    // and the graph keeps whatever colors it already has.
    if (ctx is BaseActivity) {
      // Empty list of view ids passed to the binding; only the graph view itself is bound.
      val skinViewIds: ArrayList<Any?> = ArrayList()
      SkinManager.registerSkinView(ctx, object : SkinAttrBinding(kLineGraph, skinViewIds) {
        // All colors are resolved again on every call, so each skin switch picks up the theme's
        // current resources rather than values cached at registration.
        override fun applySkin() {
          // The base binding runs its own attribute handling first, before the chart model is
          // replaced.
          super.applySkin()
          val gridColor = ContextCompat.getColor(ctx, ThemeColors.gridColor())
          val backgroundColor = ContextCompat.getColor(ctx, ThemeColors.backgroundColor())
          val ma5Color = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma5_ffa650)
          val ma10Color = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma10_49b7ff)
          val ma20Color = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma20_d667cd)
          val ma30Color = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma30_e9d050)
          val ma60Color = ContextCompat.getColor(ctx, R.color.resource_color_chart_ma60_50d5e3)
          val textColor = ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
          // The scale color resource depends on the active skin suffix
          val scaleColor = ContextCompat.getColor(
            ctx,
            when (SkinManager.getCurrentSkin()) {
              "_blue" -> R.color.resource_skin_color_scale4_adb0be_blue
              "_dark" -> R.color.resource_skin_color_scale4_adb0be_dark
              else -> R.color.resource_skin_color_scale4_adb0be
            }
          )
          val highlightTopColor = ContextCompat.getColor(ctx, ThemeColors.gridColor())
          val lineColor = ContextCompat.getColor(ctx, ThemeColors.lineColor())
          val highlightBottomColor = ContextCompat.getColor(ctx, ThemeColors.gridColor())
          ContextCompat.getColor(ctx, ThemeColors.backgroundColor())
          val markerColor = ContextCompat.getColor(ctx, ThemeColors.lineColor())
          val labelColor = ContextCompat.getColor(ctx, ThemeColors.backgroundColor())
          val labelBackground = ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
          val dateLabelColor = ContextCompat.getColor(ctx, ThemeColors.secondaryTextColor())
          // The constructor arguments are positional, so this order (ma20 before ma10 and ma5)
          // must match ChartConfig's parameter order exactly, or the averages will be drawn in
          // swapped colors.
          val kModel: ChartConfig = ChartConfig(
            gridColor,
            backgroundColor,
            ma20Color,
            ma10Color,
            ma5Color,
            ma30Color,
            ma60Color,
            textColor,
            scaleColor,
            highlightTopColor,
            lineColor,
            highlightBottomColor,
            markerColor,
            labelColor,
            labelBackground,
            dateLabelColor
          )
          // The model is set before invalidate so that the redraw it triggers already uses the new
          // colors.
          kLineGraph.setKThemeModel(kModel)
          kLineGraph.invalidate()
        }
      })
    }
  }

  @JvmStatic
  fun applyTimesSkin(ctx: Context, timesGraph: SuperTimesGraph) {
    // The binding is attached to the inner times graph view, not to the wrapper; TimesGraphSkin
    // needs a TimesGraph as its view.
    val timesWarefulGraph = timesGraph.timesGraph
    if (ctx is BaseActivity) {
      SkinManager.registerSkinView(
        ctx,
        TimesGraphSkin(timesWarefulGraph, ArrayList<Any?>())
      )
    }
  }
}
