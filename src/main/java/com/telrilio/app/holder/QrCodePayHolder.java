/*
 * Shows an order's bill before payment: table, guest count, order number, cashier and totals.
 * Below them it shows one table row per dish, followed by a row for each added topping and each
 * preparation choice of that dish. refreshView passes the bound OrderData to loaderData, which
 * builds those rows by inflating order_dish_item and appending them to tlOrderItem. The confirm
 * button puts the organisation id from setOrgId into a Bundle and gives it to whatever
 * DetailActivity.orderPay() returns. For that reason setOrgId should be called before the user can
 * press confirm, and the context must be a DetailActivity.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.bean.OrderDishBean;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class QrCodePayHolder extends BaseHolder<OrderDishBean.OrderData> implements View.OnClickListener {


    private Button btnConfirm;
    /**
     * Organisation id forwarded on confirm. If setOrgId was never called, it is null, and null is
     * what goes into the Bundle.
     */
    private String orgId;
    public void setOrgId(String orgId) {

        this.orgId = orgId;
    }

    public QrCodePayHolder(Context mContext) {

        super(mContext);
    }

    private TextView tvOrderDeskMsgTableNum;
    private TextView tvOrderDeskMsgNum;
    private TextView tvOrderDeskMsgOriginal;
    private TextView tvOrderDeskMsgCashier;
    private TableLayout tlOrderItem;
    private TextView tvOrderItemDishTotalConsume;
    private TextView tvOrderItemDishTotalDiscount;
    private TextView tvOrderItemDishTotalNoDeduct;
    private TextView tvOrderItemDishTotalWillPay;

    @Override
    public void refreshView() {

        loaderData(getData());
    }

    @Override
    public View initView() {

        // Must run before refreshView: loaderData writes to the fields that assignViews fills.
        View v = View.inflate(UIUtils.getContext(), R.layout.order_dish_pay, null);
        assignViews(v);
        initListener();
        return v;
    }

    private void initListener() {
        btnConfirm.setOnClickListener(this);
    }

    private void assignViews(View v) {

        btnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        tvOrderDeskMsgTableNum = (TextView) v.findViewById(R.id.tv_order_desk_msg_table_num);
        tvOrderDeskMsgNum = (TextView) v.findViewById(R.id.tv_order_desk_msg_num);
        tvOrderDeskMsgOriginal = (TextView) v.findViewById(R.id.tv_order_desk_msg_original);
        tvOrderDeskMsgCashier = (TextView) v.findViewById(R.id.tv_order_desk_msg_cashier);
        tlOrderItem = (TableLayout) v.findViewById(R.id.tl_order_item);
        tvOrderItemDishTotalConsume = (TextView) v.findViewById(R.id.tv_order_item_dish_total_consume);
        tvOrderItemDishTotalDiscount = (TextView) v.findViewById(R.id.tv_order_item_dish_total_discount);
        tvOrderItemDishTotalNoDeduct = (TextView) v.findViewById(R.id.tv_order_item_dish_total_noDeduct);
        tvOrderItemDishTotalWillPay = (TextView) v.findViewById(R.id.tv_order_item_dish_total_will_pay);

    }

    private void loaderData(OrderDishBean.OrderData data) {

        // Rows are inflated with the application context from UIUtils rather than the holder's
        // context.
        Context mContext = UIUtils.getContext();

        tvOrderDeskMsgTableNum.setText(data.tableName);
        tvOrderDeskMsgNum.setText(data.persons);
        tvOrderDeskMsgOriginal.setText(data.orderNo);
        tvOrderDeskMsgCashier.setText(data.createPerson);

        tvOrderItemDishTotalConsume.setText(data.consume);
        tvOrderItemDishTotalDiscount.setText(data.discount);
        tvOrderItemDishTotalWillPay.setText(data.receivable);
        // An empty or null noDeduct is shown as "0.00"; any other value is shown unchanged.
        tvOrderItemDishTotalNoDeduct.setText(TextUtils.isEmpty(data.noDeduct)?"0.00":data.noDeduct);

        OrderDishBean.OrderItem item;

        List<OrderDishBean.OrderItem> orderItems = data.orderItem;

        // A non-empty list produces one block of rows per dish; otherwise the else branch adds a
        // single row saying no ordered dishes were found. The for loop is this if's whole body, so
        // the else pairs with this if.
        if(orderItems!=null&&orderItems.size()>0)
            for (int x = 0; x < orderItems.size(); x++) {

                item = orderItems.get(x);

                View v = View.inflate(mContext, R.layout.order_dish_item, null);
                TextView tv_order_item_dish_name = (TextView) v.findViewById(R.id.tv_order_item_dish_name);
                TextView tv_order_item_dish_num = (TextView) v.findViewById(R.id.tv_order_item_dish_num);
                TextView tv_order_item_dish_price = (TextView) v.findViewById(R.id.tv_order_item_dish_price);
                TextView tv_order_item_dish_total_money = (TextView) v.findViewById(R.id.tv_order_item_dish_total_money);

                // Dishes are numbered from 1: index 0 with dishName "Rice" becomes "1.Rice".
                tv_order_item_dish_name.setText((x + 1) + "." + item.dishName);
                tv_order_item_dish_num.setText(item.num);
                tv_order_item_dish_price.setText(item.diskPrice);
                tv_order_item_dish_total_money.setText(item.price);

                List<OrderDishBean.OrderMateria> orderMateria = item.orderMateria;
                // The dish row is added before its extras, so its topping and preparation rows
                // appear directly beneath it.
                tlOrderItem.addView(v);
                // A null topping list or preparation list is skipped; the dish row is still shown.
                if (orderMateria != null)
                for (OrderDishBean.OrderMateria materia : orderMateria) {
                    // Each extra reuses the same row layout and local variables, refilled with the
                    // extra's name, quantity, unit price and total.
                    v = View.inflate(mContext, R.layout.order_dish_item, null);
                    tv_order_item_dish_name = (TextView) v.findViewById(R.id.tv_order_item_dish_name);
                    tv_order_item_dish_num = (TextView) v.findViewById(R.id.tv_order_item_dish_num);
                    tv_order_item_dish_price = (TextView) v.findViewById(R.id.tv_order_item_dish_price);
                    tv_order_item_dish_total_money = (TextView) v.findViewById(R.id.tv_order_item_dish_total_money);

                    // Topping rows carry a bracketed "added topping" prefix before the name.
                    tv_order_item_dish_name.setText("【加料】"+materia.materiaName);
                    tv_order_item_dish_num.setText(materia.num);
                    tv_order_item_dish_price.setText(materia.diskPrice);
                    tv_order_item_dish_total_money.setText(materia.price);
                    tlOrderItem.addView(v);
                }
                List<OrderDishBean.OrderPractice> orderPractice = item.orderPractice;


                if (orderPractice != null)
                for (OrderDishBean.OrderPractice practive : orderPractice) {
                    v = View.inflate(mContext, R.layout.order_dish_item, null);
                    tv_order_item_dish_name = (TextView) v.findViewById(R.id.tv_order_item_dish_name);
                    tv_order_item_dish_num = (TextView) v.findViewById(R.id.tv_order_item_dish_num);
                    tv_order_item_dish_price = (TextView) v.findViewById(R.id.tv_order_item_dish_price);
                    tv_order_item_dish_total_money = (TextView) v.findViewById(R.id.tv_order_item_dish_total_money);

                    // Preparation rows carry a bracketed "preparation method" prefix instead.
                    tv_order_item_dish_name.setText("【做法】"+practive.practiceName);
                    tv_order_item_dish_num.setText(practive.num);
                    tv_order_item_dish_price.setText(practive.diskPrice);
                    tv_order_item_dish_total_money.setText(practive.price);
                    tlOrderItem.addView(v);

                }
            }
        else{
                // Only the name cell is filled here; the other cells keep whatever the layout
                // defines.
                View v = View.inflate(mContext, R.layout.order_dish_item, null);

                TextView tv_order_item_dish_name = (TextView) v.findViewById(R.id.tv_order_item_dish_name);
                tv_order_item_dish_name.setText("暂无发现已点菜品!");
                tlOrderItem.addView(v);
            }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // The Bundle key is read from a string resource, so the receiving side must look
                // it up with the same resource.
                Bundle bundle=new Bundle();
                bundle.putString(UIUtils.getString(R.string.OrgIdParams),orgId);
                ((DetailActivity) getContext()).orderPay().setArguments(bundle);
                break;
        }
    }
}
