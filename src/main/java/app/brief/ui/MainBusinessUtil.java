/*
 * Turns main-business response data into display groups and labels. getMarketCategoryName maps a
 * numeric category to a localized heading, buildMainBusinessGroups converts each
 * MainBusinessModel.Info into a Holding with up to 8 coloured RevenueRow entries, and concatLabel
 * joins a dated value into one string.
 */
package app.brief.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.hex.StringUtils;

import com.symetor.asia.market.R;
import com.symetor.asia.network.model.market.MainBusinessModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import report.DatedValue;
import report.Holding;
import report.RevenueRow;

public final class MainBusinessUtil {

    /**
     * Codes 1 to 4 map to the industry, product, region and business headings in that order; every
     * other code, including 0 and negatives, gets the generic other label.
     */
    public static String getMarketCategoryName(int category, @NonNull Context context) {
        if (category != 1) {
            if (category != 2) {
                if (category != 3) {
                    if (category != 4) {
                        String label = context.getString(R.string.resource_other);
                        return label;
                    }
                    String label = context.getString(R.string.market_by_business);
                    return label;
                }
                String label = context.getString(R.string.market_by_region);
                return label;
            }
            String label = context.getString(R.string.market_by_product);
            return label;
        }
        String label = context.getString(R.string.market_by_industry);
        return label;
    }

    /**
     * Never returns null: a null list gives an empty result, and the first null element ends the
     * walk, so [a, null, b] yields only a's group. Elements must be MainBusinessModel.Info or the
     * cast throws.
     */
    @NonNull
    public static ArrayList<Holding> buildMainBusinessGroups(Context context, @Nullable List list) {
        Holding marketMainBusiness = null;
        ArrayList<Holding> groups = new ArrayList<>();
        if (list == null) {
            return groups;
        }
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            MainBusinessModel.Info info = (MainBusinessModel.Info)iterator.next();
            if (info == null) {
                return groups;
            }

            ArrayList forms;

            forms = new ArrayList();

            String currency = StringUtils.toStringOrEmpty(info.getCurrency());
            Integer classification = info.getClassification();
            int typeNum;
            // A missing classification is stored as type 0.
            if (classification == null) {
                typeNum = 0;
            } else {
                typeNum = info.getClassification();
            }
            // The group is added before its rows exist; rows are put into the same forms list
            // afterwards.
            marketMainBusiness = new Holding(typeNum, currency, forms);
            groups.add(marketMainBusiness);
            List formList;
            if(info.getFormList()!=null) {
                formList = info.getFormList();
            }  else {
                formList = null;
            }

            if(formList != null) {
                // 最多展示 8 项
                int defaultItems = 8;
                // With 12 forms only the first 8 become rows; with 3, all 3 do.
                int index = Math.min(formList.size(), defaultItems);

                for (int i = 0; i < index; ++i) {
                    MainBusinessModel.Info.Form form = (MainBusinessModel.Info.Form) formList.get(i);

                    int[] colors = context.getResources().getIntArray(R.array.resource_brief_main_business);

                    // Row i takes colors[i]; past the end of the array it reuses the last colour,
                    // and with an empty array it falls back to a fixed colour resource. With 5
                    // colours, row index 6 reuses colors[4].
                    int color = (i >= 0 && i < colors.length ? colors[i] : colors.length > 0 ? colors[colors.length - 1] : ContextCompat.getColor(context, R.color.resource_color_499ef0));

                    int colorType;
                    String name = StringUtils.toStringOrEmpty(form.getName());
                    String revenue = StringUtils.toStringOrEmpty(form.getRevenue());
                    String growth = StringUtils.toStringOrEmpty(form.getGrowth());
                    String proportion = StringUtils.toStringOrEmpty(form.getProportion());
                    String proportionOrigin = StringUtils.toStringOrEmpty(form.getProportionOrigin());
                    // A null colorType becomes 0.
                    if (form.getColorType() == null) {
                        colorType = 0;
                    } else {
                        colorType = form.getColorType();
                    }
                    forms.add(new RevenueRow(color, name, revenue, growth, proportion, proportionOrigin, colorType));
                }
            }
        }

        return groups;
    }

    /**
     * Joins date and value with no separator, so a null part appears as the text null.
     */
    public static String concatLabel(@NonNull DatedValue model) {
        return model.date + model.value;
    }

}
