/*
 * Shows the orders of the user from User.getInstance in a pull-to-refresh list, ten per request,
 * appending each returned page to mOrderList, which the adapter renders. onCreate loads the first
 * page. A pull-down resets the shared page counter to 1 and clears the list, while a pull-up asks
 * for the next page. The counter advances only after a "200" reply. Tapping a row passes the order
 * to CheckOrderUtils.showOrder, and onActivityResult acts on the detail screen's result code by
 * finishing, reloading, or reopening details.
 */
package com.ixvoro.nine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase;
import com.ixvoro.nine.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.util.NetworkAvailable;
import com.ixvoro.nine.wxali.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends OActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListview;
    /**
     * Stays null until the first "200" reply and then collects orders across pages; getCount
     * treats null as zero rows.
     */
    private List<OrderJSON.Order> mOrderList;
    private BaseAdapter mAdapter;
    /**
     * Next page number to request; starts at 1, is set back to 1 by a clean refresh, and goes up
     * by one per successful page.
     */
    private int page = 1;
    private static final int REQUEST_CODE_ORDER_DETAIL = 0x433;
    /**
     * Index in mOrderList of the last tapped row, used again when the detail screen asks to be
     * reopened.
     */
    private int index_selected;
    /**
     * Set when details are reopened from onActivityResult, so that a later result with an unlisted
     * code reloads the list; every refreshData call clears it.
     */
    private boolean refresh;

    /**
     * Builds the adapter once and returns the same instance, so setAdapter in onCreate and
     * notifyDataSetChanged in refreshData act on one adapter.
     */
    private BaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    OrderItemHolder holder;
                    OrderJSON.Order order = mOrderList.get(position);
                    // Rows are recycled: a row is inflated and its child views cached in an
                    // OrderItemHolder tag only when convertView is null; otherwise the cached
                    // holder is reused.
                    if (convertView == null) {
                        holder = new OrderItemHolder();
                        convertView = getLayoutInflater().inflate(R.layout.dingdan_item, parent, false);
                        holder.id = (TextView) convertView.findViewById(R.id.id);
                        holder.date = (TextView) convertView.findViewById(R.id.date);
                        holder.name = (TextView) convertView.findViewById(R.id.name);
                        holder.menoy = (TextView) convertView.findViewById(R.id.menoy);
                        holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
                        holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
                        holder.zhuangtai = (LinearLayout) convertView.findViewById(R.id.zhuangtai);
                        holder.dianping = (TextView) convertView.findViewById(R.id.pingfen);
                        convertView.setTag(holder);
                    } else {
                        holder = (OrderItemHolder) convertView.getTag();
                    }
                    holder.id.setText("订单号："+order.getOrder_No());

                    holder.name.setText(order.getHotel_name());

                    holder.date.setText("入住日期：" + order.getDatein());

                    holder.menoy.setText("￥"+ order.getOrder_money());

                    // The state string picks the icon, label and background, and dianping is
                    // hidden in every branch. "成功入住" is split on getSfpj() being "否" or "是". Some
                    // labels differ from the state, e.g. "支付成功" shows "等待入住".
                    String states=order.getOrder_state();
                    if("申请退款".equals(states)){
                        holder.dianping.setVisibility(View.GONE);
                        holder.tupian.setImageResource(R.drawable.ddxq_money);
                        holder.miaoshu.setText("申请退款");

                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);

                    }else  if("等待付款".equals(states)){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_money);
                        holder.miaoshu.setText("等待付款");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
                    }else  if("到店支付".equals(states)){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_money);
                        holder.miaoshu.setText("到店支付");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
                    }else if("支付成功".equals(states)){
                        holder.dianping.setVisibility(View.GONE);
                        holder.tupian.setImageResource(R.drawable.ddxq_clock);
                        holder.miaoshu.setText("等待入住");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_paied);
                    }else  if("订单取消".equals(states)){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_del);
                        holder.miaoshu.setText("订单取消");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_qx);
                    }else if("成功入住".equals(states) && order.getSfpj().equals("否") ){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_pinjia);
                        holder.miaoshu.setText("未评价");

                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_qpj);
                    }else if("成功入住".equals(states) && order.getSfpj().equals("是") ){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_pinjia);
                        holder.miaoshu.setText("已评价");

                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_qx);
                    }
                    else if("退款成功".equals(states)){
                        holder.dianping.setVisibility(View.GONE);
                        holder.tupian.setImageResource(R.drawable.ddxq_chenggong);
                        holder.miaoshu.setText("退款成功");

                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_cg);
                    }

                    else if("等待确认".equals(states)){
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_clock);
                        holder.miaoshu.setText("等待确认");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_dengdai);
                    }
                    else {
                        holder.dianping.setVisibility(View.GONE);

                        holder.tupian.setImageResource(R.drawable.ddxq_del);
                        holder.miaoshu.setText("未知状态");
                        holder.zhuangtai.setBackgroundResource(R.drawable.layout_qx);
                    }

                    return convertView;
                }

                // getItemId and getItem both return the position itself; onItemClick reads
                // mOrderList directly instead.
                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public int getCount() {
                    return mOrderList == null ? 0 : mOrderList.size();
                }
            };
        }
        return mAdapter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);
        mListview = (PullToRefreshListView) findViewById(R.id.liebiao);
        // With transcript mode disabled, appending a page does not scroll the list to its bottom.
        mListview.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mListview.setOnRefreshListener(this);
        mListview.setAdapter(getAdapter());
        // BOTH allows pull-down to reload and pull-up to load the next page; pull-up is turned off
        // when the server reports no more rows.
        mListview.setMode(Mode.BOTH);
        findViewById(R.id.back).setOnClickListener(this);
        // false keeps the existing rows and the current page, which is 1 at this point.
        refreshData(false);
    }

    /**
     * With clean true, the request restarts at page 1 and a successful reply replaces the list
     * instead of appending to it.
     */
    private void refreshData(boolean clean) {
        refresh = false;
        if(!NetworkAvailable.isNetworkAvailable(getApplicationContext())) {
            showToast("请链接网络之后再试", false);
            // Ends the pull indicator even though no request was sent.
            mListview.onRefreshComplete();
            return;
        }
        if(clean){
            page=1;
        }
        // Asks for the current page of ten rows sorted newest first by pubdate; e.g. after two
        // successful pages, page is 3, so a pull-up requests currpage=3.
        HttpService.getInstance().get(
                Constants.getURL(this) + "/oauth/order.aspx?operate=look&order=desc&sort=a.pubdate&currpage=" + page + "&pageSize=10&userid=" + User.getInstance("").getUserId(),
                new HttpListener() {
                    @Override
                    public void onSuccess(byte[] data) {
                        Gson gson = new Gson();

                        OrderJSON json = gson.fromJson(new String(data), OrderJSON.class);
                        // "101" means no rows for this page. On page 1 only a toast is shown. On
                        // later pages pull-up is also disabled by switching to PULL_FROM_START
                        // until the next pull-down restores BOTH.
                        if ("101".equals(json.getRetCode())) {
                            if (page == 1) {
                                showToast("您还没有订单,快去预定酒店吧", false);
                            } else {
                                showToast("没有更多订单", false);
                                mListview.onRefreshComplete();
                                mListview.setMode(Mode.PULL_FROM_START);
                            }
                        } else if ("200".equals(json.getRetCode())) {
                            // Item clicks and refresh callbacks are detached while the list
                            // changes and attached again afterwards; this is also where the item
                            // click listener is first installed, so no row responds before a page
                            // has loaded.
                            setListEnable(false);
                            if (mOrderList == null) {
                                mOrderList = new ArrayList<OrderJSON.Order>();
                            }
                            // For reloads started from onActivityResult, clearing only here keeps
                            // the old rows on screen until the new page arrives.
                            if(clean){
                                mOrderList.clear();
                            }

                            // Advanced only on success, so an error or "101" reply leaves page
                            // unchanged and the same page is asked for again next time.
                            page++;

                            List<OrderJSON.Order> tmpList = json.getList();
                            for (int i = 0; i < tmpList.size(); i++) {
                                mOrderList.add(tmpList.get(i));
                            }
                            getAdapter().notifyDataSetChanged();
                            setListEnable(true);
                        } else {
                            showToast(json.getRetDesc(), false);
                        }
                        // Runs after every parsed reply so the pull indicator always stops.
                        mListview.onRefreshComplete();
                    }

                    @Override
                    public void onError(int errorCode) {
                        showToast("请确保网络畅通", false);
                        mListview.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 and positions past the list are ignored; position n maps to index n - 1 in
        // mOrderList.
        if (position <= 0 || position > mOrderList.size()) {
            return;
        }
        this.index_selected = position - 1;
        OrderJSON.Order order = mOrderList.get(index_selected);
        // Defaults to true; the branch below turns it off and stores the order in the static
        // CheckOrderUtils.SHOW_ORDER before showOrder runs.
        boolean check_order = true;
        // Reviewed or unconfirmed orders are shown from the local copy without re-checking
        if ("是".equals(order.getSfpj()) ||"等待确认".equals(order.getOrder_state())) {
            CheckOrderUtils.SHOW_ORDER = order;
            check_order = false;
        }
        // onActivityResult handles only results that carry REQUEST_CODE_ORDER_DETAIL, the code
        // passed here.
        CheckOrderUtils.showOrder(this, order.getOrder_No(), true, REQUEST_CODE_ORDER_DETAIL, check_order);
    }

    /**
     * Caches one row's child views so getView does not call findViewById again for recycled rows.
     */
    private class OrderItemHolder {
        TextView id;
        TextView date;
        TextView name;
        TextView menoy;
        ImageView tupian;
        TextView miaoshu;
        LinearLayout zhuangtai;
        TextView dianping;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Results with any other request code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_ORDER_DETAIL) {
            switch (resultCode) {
                // Closes this list as well.
                case CheckOrderUtils.RESULT_CODE_FINISH:
                    finish();
                    break;
                case CheckOrderUtils.RESULT_CODE_REFRESH:
                    // Reloads from page 1, replacing the current rows when the reply arrives.
                    refreshData(true);
                    break;
                // Reopens details for the order number in the "Order_no" extra. The SHOW_ORDER
                // shortcut here uses the row at index_selected, and only getSfpj() equal to "是"
                // skips the check, unlike in onItemClick.
                case CheckOrderUtils.RESULT_CODE_OPEN_AGAIN:
                    if (data != null) {
                        String no = data.getStringExtra("Order_no");
                        if (!TextUtils.isEmpty(no)) {
                            OrderJSON.Order order = mOrderList.get(index_selected);
                            boolean check_order = true;
                            if ("是".equals(order.getSfpj())) {
                                CheckOrderUtils.SHOW_ORDER = order;
                                check_order = false;
                            }
                            CheckOrderUtils.showOrder(this, no, true, REQUEST_CODE_ORDER_DETAIL, check_order);
                            // Set after reopening, so if that detail screen returns with an
                            // unlisted code, the default branch reloads the list once.
                            refresh = true;
                        }
                    }
                    break;
                default:
                    // refreshData clears refresh again, so this reload happens at most once per
                    // reopen.
                    if (refresh) {
                        refreshData(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restores pull-up in case an earlier "101" reply switched it off.
        mListview.setMode(Mode.BOTH);
        if (mOrderList != null) {
            // Empties the list at once so stale rows disappear while the clean reload is in
            // flight.
            mOrderList.clear();
        }
        getAdapter().notifyDataSetChanged();
        refreshData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the next page without resetting page.
        refreshData(false);
    }

    /**
     * Passing false sets both listeners to null, which stops row taps and pull callbacks until
     * true is passed again.
     */
    private void setListEnable(boolean enable) {
        mListview.setOnItemClickListener(enable ? this : null);
        mListview.setOnRefreshListener(enable ? this : null);
    }
}
