/*
 * Loads and shows a stock's main-business breakdown as a flat list of amount headers and holding
 * rows. requestMainBusiness fetches, maps and delivers the data on the main thread, with
 * MainBusinessCallback for the subscribe and error paths and MainBusinessHandler for success.
 * showMainBusiness rebuilds the shared items list that the MultiTypeAdapter draws. The public
 * fields (codes, params, items, adapter, loadingLayout) are not set in the constructor and must be
 * assigned before either method runs.
 */
package brief;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ActionCallback;
import app.order.RouteHelper;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.news.DispatchRunnable;
import com.symetor.asia.middleware.manager.MainBusinessMapper;

import app.rx.schedulers.SchedulerProvider;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleDoFinally;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.internal.operators.single.SingleMap;

import io.reactivex.Single;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import report.Amount;
import report.DatedValue;
import report.Holding;
import report.ItemGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressLint("ViewConstructor")
public final class MainBusinessView extends LinearLayout {
    public ActionCallback holder;
    public String marketCode;
    public MultiTypeAdapter adapter;
    public ArrayList items;
    public DatedValue params;
    public ConsumerSingleObserver observer;
    public boolean hasData;
    public FailedLoadingEmptyLayout loadingLayout;
    public RecyclerView recyclerView;
    public String stockCode;

    public MainBusinessView(Context context) {
        super(context);
    }

    public final void requestMainBusiness() {
        Context context = this.getContext();
        Object[] objArr = new Object[4];
        String marketCode = this.marketCode;
        objArr[0] = marketCode;
        String stockCode = this.stockCode;
        objArr[1] = stockCode;
        DatedValue params = this.params;
        String date = params.date;
        objArr[2] = date;
        int type = params.value;
        objArr[3] = type;
        Logs.Companion.info("start request mainBusiness info, marketCode: %s, stockCode: %s, year: %s, type: %d", objArr);
        // The network call runs on SchedulerProvider.DISPATCHER. The fixed "0" and 0 arguments sit
        // beside the date and the type, which is sent as text.
        Single subscribeOn = RouteHelper.fetchMainBusinessDetail(marketCode, stockCode, "0", 0, date, String.valueOf(type)).subscribeOn(SchedulerProvider.DISPATCHER);
        MainBusinessMapper mapper = new MainBusinessMapper(context);
        // Mapping happens before observeOn, so only delivery to the callbacks switches to the main
        // thread.
        Single observeOn = new SingleMap<>(subscribeOn, mapper).observeOn(AndroidSchedulers.mainThread());
        MainBusinessCallback subscribeCallback = new MainBusinessCallback(this, 0);
        SingleDoOnSubscribe doOnSubscribe = new SingleDoOnSubscribe<>(observeOn, subscribeCallback);
        // Runs after success or error through SingleDoFinally, with kind 5 picking its action.
        DispatchRunnable finallyAction = new DispatchRunnable(this, 5);
        // The returned observer is kept in a field so that the request can be disposed later. Each
        // call overwrites it.
        this.observer = (ConsumerSingleObserver) new SingleDoFinally<>(doOnSubscribe, finallyAction).subscribe(new MainBusinessHandler(this), new MainBusinessCallback(this, 1));
    }

    public final void showMainBusiness(@Nullable ItemGroup mainBusiness) {
        // Clearing first means a null group leaves an empty list, and the adapter is still
        // notified.
        this.items.clear();
        if (mainBusiness != null) {
            ArrayList items = mainBusiness.items;
            int size = items.size();
            // hasData is only ever set to true here; an empty group never resets it.
            if (!items.isEmpty()) {
                this.hasData = true;
            }

            for(int index = 0; index < size; ++index) {
                Holding holding = (Holding)items.get(index);
                int count = holding.count;
                String currency = holding.currency;
                // Each holding adds two entries: an Amount row and then a Holding row. Only the
                // first Amount carries the currency label. For two holdings the list becomes
                // [Amount(label, c0), Holding, Amount("", c1), Holding].
                if (index == 0) {
                    this.items.add(new Amount(this.getResources().getString(R.string.market_currency, currency), count));
                } else {
                    this.items.add(new Amount("", count));
                }

                this.items.add(new Holding(count, currency, holding.holdings));
            }
        }

        this.adapter.notifyDataSetChanged();
    }
}
