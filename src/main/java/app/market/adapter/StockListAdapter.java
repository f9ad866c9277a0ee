/*
 * Feeds a pinned-section list of stocks: position 0 is a pinned header row and each later position
 * shows stocks[position - 1]. The header and the rows are built only when tabType is "2". The
 * header shows the industry name, change rate, sort-direction icon, sort label and a delay tip,
 * and touching its ratio area hands control to StockTouchListener, which flips the activity's page
 * sign and reloads. Rows keep their child views in an ItemHolder stored in the view's tag, and
 * every view gets the activity's skin again after each bind.
 */
package app.market.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.app.ClickDispatcher;
import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.market.controller.MarketStockListActivity;
import com.symetor.asia.middleware.helper.MarketHelper;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.middleware.ui.QuoteTipView;
import com.symetor.asia.resource.widget.PinnedSectionListView;
import com.symetor.asia.resource.widget.tag.TagLayoutManager;
import com.symetor.asia.watchlist.helper.DividendErrorCallback;

import app.listener.SwitchClickListener;

import stock.StockItem;

import quote.QuoteDelayModel;

import stock.colors.StockColorUtil;

import theme.ThemeColors;

import java.util.List;

public final class StockListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter
{
    public List<StockItem> stocks;
    public String market;
    public String tabType;
    public MarketStockListActivity activity;
    /**
     * A rateColorType of 2 means the flat theme colour; any other value is passed to
     * StockColorUtil.
     */
    public int rateColorType;
    /**
     * ascending, sortType, delayTip and delayTime are not set by the constructor, so they hold
     * false, 0, null and null until assigned.
     */
    public boolean ascending;
    public String changeRate;
    public String industryName;
    public String delayTip;
    public String delayTime;
    public int sortType;
    public DividendErrorCallback watchList;
    public String indicator;

    public StockListAdapter(String tabType, String industryName, String changeRate, int rateColorType,
            String indicator, String market, MarketStockListActivity activity, DividendErrorCallback watchList) {
        this.tabType = tabType;
        this.industryName = industryName;
        this.changeRate = changeRate;
        this.rateColorType = rateColorType;
        this.indicator = indicator;
        this.market = market;
        this.activity = activity;
        this.watchList = watchList;
        this.stocks = new java.util.ArrayList<>();
    }

    @Override
    public boolean isPinned(int position)
    {
        // Only the header row is pinned, which matches view type 0 in getItemViewType.
        return position == 0;
    }

    @Override
    public int getCount()
    {
        // An empty list yields no rows at all, not even the header; otherwise the header adds one
        // row, e.g. 20 stocks give 21 rows.
        if (stocks.isEmpty())
            return 0;

        return stocks.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // The header has no data item, so it returns null; later positions shift down by one.
        return position == 0 ? null : stocks.get(position - 1);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two view types keep header and row views in separate recycle pools, so a convertView
        // passed in for a row always carries an ItemHolder tag and the cast on reuse holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        int type = 1;

        if (position == 0)
        {
            type = 0;
        }

        return type;
    }

    /**
     * Caches a row's child views so a reused row skips findViewById; it is stored as the row
     * view's tag.
     */
    public final class ItemHolder
    {
        public TagLayoutManager tagLayoutManager;
        public TextView nameView;
        public TextView numView;
        public TextView priceView;
        public TextView changeRateView;
        public View delayIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String tem_market = market;
        String tabType = this.tabType;
        int sortType = this.sortType;
        final BaseActivity activity = this.activity;
        View view = convertView;
        ItemHolder holder;

        //存在第一条是单独的带类型的listItem，所以要-1才能获取对应数据，否则数据会错位
        if (position == 0)
        {
            //头部view
            view = getListHead(convertView, tem_market, tabType, sortType, activity);
        } else
        {
            if ("2".equals(tabType))
            {
                if (convertView == null)
                {
                    view = View.inflate(activity, R.layout.market_condiction_item_include, null);
                    holder = new ItemHolder();
                    holder.nameView = view.findViewById(R.id.tv_name);
                    holder.numView = view.findViewById(R.id.tv_num);
                    holder.priceView = view.findViewById(R.id.tv_price);
                    holder.changeRateView = view.findViewById(R.id.tv_change_rate);
                    holder.tagLayoutManager = new TagLayoutManager(new TagLayoutManager.Config(view.getContext(), view.findViewById(R.id.tl_tag)));
                    holder.delayIcon = view.findViewById(R.id.v_delay_icon);

                    view.setTag(holder);

                } else
                {
                    holder = (ItemHolder) convertView.getTag();
                    view = convertView;
                }
                StockItem stockItem = stocks.get(position - 1);
                holder.nameView.setText(MarketHelper.getBilingualName(stockItem.name, stockItem.secondName));
                holder.numView.setText(stockItem.sctyId);
                holder.priceView.setText(stockItem.price);
                holder.changeRateView.setText(stockItem.changeRate);
                // colorType is a numeric string; a value that is not a number falls back to 2, the
                // flat colour, so "abc" or null paints the flat colour, while "1" is passed to
                // StockColorUtil as 1.
                String s = stockItem.colorType;
                int col;

                try
                {
                    col = Integer.parseInt(s);
                } catch (NumberFormatException e)
                {
                    col = 2;
                }

                if (col == 2)
                {
                    holder.changeRateView.setTextColor(ContextCompat.getColor(activity, ThemeColors.getFlatColorRes()));
                } else
                {
                    try
                    {
                        col = Integer.parseInt(s);
                    } catch (NumberFormatException e)
                    {
                        col = 2;
                    }
                    holder.changeRateView.setTextColor(StockColorUtil.getChangeTextColor(col, activity));
                }
                holder.tagLayoutManager.setTagResources(MarketHelper.getMarketTagDrawable(stockItem.tagCode));
                // market must be non-null here because equals is called on it. US stocks of type
                // 020102 get a 12sp name and all others get 16sp; both branches set the size
                // because the view may be reused from another stock.
                if (tem_market.equals("us") && ("020102").equals(stockItem.stockType))
                {
                    holder.nameView.setTextSize(12);
                } else
                {
                    holder.nameView.setTextSize(16);
                }
                holder.delayIcon.setVisibility(View.GONE);
                Logs.info("on click industry value button,  sctyId = " + stockItem.sctyId + ",stockType = " + stockItem.stockType);
                // A new listener is attached on every bind so the click carries the stockItem
                // shown now, not the one the reused view last displayed.
                view.setOnClickListener(new SwitchClickListener(this, stockItem, 11));
            }
        }

        // Runs for the header and the rows alike, after binding, so the current skin reaches the
        // newly set views.
        if (activity != null)
        {
            activity.onTargetViewSkinChanged(view);
        }

        return view;
    }

    /**
     * Builds the header only for type "2"; other types get convertView back unchanged. A given
     * convertView is reused, since type 0 recycling only returns earlier headers.
     */
    private View getListHead(View convertView, String market, String type, int sort, BaseActivity activity)
    {
        if ("2".equals(type))
        {
            View view = convertView;

            if (convertView == null)
            {
                view = View.inflate(activity, R.layout.market_change_ratio_head_view, null);
            }

            TextView nameValueTxt = view.findViewById(R.id.tv_price);

            nameValueTxt.setTextColor(ContextCompat.getColor(activity, ThemeColors.getHeaderTextColorRes()));

            TextView industryNameTxt = view.findViewById(R.id.tv_industry_name);
            industryNameTxt.setText(industryName);
            TextView changeRateTxt = view.findViewById(R.id.tv_change_rate);
            changeRateTxt.setText(changeRate);

            if (rateColorType == 2)
                changeRateTxt.setTextColor(ContextCompat.getColor(activity, ThemeColors.getFlatColorRes()));
            else
                changeRateTxt.setTextColor(StockColorUtil.getChangeTextColor(rateColorType, activity));

            TextView checkTopTenIndustryValue = view.findViewById(R.id.tv_check_top_ten_industry_value);

            //港股的到板块去查看更多
            if (!MarketUtils.isHongKongMarket(market))
            {
                checkTopTenIndustryValue.setVisibility(View.GONE);
            } else
            {
                checkTopTenIndustryValue.setVisibility(View.VISIBLE);
                checkTopTenIndustryValue.setOnClickListener(new ClickDispatcher(this, 25));
            }

            int dropOrRaiseRatioImg = R.id.v_stock_change_rate;

            view.findViewById(dropOrRaiseRatioImg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.v_stock_price_tip).setVisibility(View.GONE);

            ImageView dropOrUprisefImg = view.findViewById(dropOrRaiseRatioImg);
            // ascending picks the skin's ascending or descending sort icon; when sort is 7, the
            // ratio label also switches between the drop ratio and the increase ratio.
            if (ascending)//升序 跌幅
            {
                String resourceName = SkinManager.INSTANCE.getResourceHelper().applyPrefix("resource_sort_ascending");
                dropOrUprisefImg.setBackground(SkinManager.INSTANCE.getResourceHelper().getDrawable(dropOrUprisefImg, resourceName));
                if (sort == 7)
                    ((TextView)view.findViewById(R.id.tv_stock_ratio)).setText(R.string.market_price_drop_ratio);
            } else//降序 涨幅
            {
                String resourceName = SkinManager.INSTANCE.getResourceHelper().applyPrefix("resource_sort_descending");
                dropOrUprisefImg.setBackground(SkinManager.INSTANCE.getResourceHelper().getDrawable(dropOrUprisefImg, resourceName));
                if (sort == 7)
                    ((TextView)view.findViewById(R.id.tv_stock_ratio)).setText(R.string.market_price_increase_ratio);
            }

            QuoteTipView quoteTipView = view.findViewById(R.id.layout_delay_top_tip);

            // A non-numeric or null delayTime leaves the parsed value at 0, while the raw string
            // still goes to QuoteDelayModel, e.g. "abc" gives ("abc", 0).
            long delayTime = 0;
            try
            {
                delayTime = Long.parseLong(this.delayTime);
            } catch (NumberFormatException e)
            {
            }

            QuoteDelayModel model = new QuoteDelayModel(market, delayTip, this.delayTime, delayTime, null, true);

            quoteTipView.setDelayModel(model);

            TextView ratioTextView = view.findViewById(R.id.tv_stock_ratio);
            //换手和振幅兼容显示对应的头部
            if (sort == 11)//振幅
            {
                ratioTextView.setText(R.string.market_amplitude);
            } else if (sort == 12)//换手
            {
                ratioTextView.setText(R.string.market_turnover_rate);
            } else if (sort == -1)
            {
                ratioTextView.setText(R.string.market_change_ratio_with_en);
            } else if (sort == 9)//成交量
            {
                ratioTextView.setText(R.string.market_stock_volume);
            }

            //点击切换升降序并刷新列表
            view.findViewById(R.id.ll_ratio_layout).setOnTouchListener(new StockTouchListener(this, 0));

            return view;

        }
        return convertView;
    }

}
