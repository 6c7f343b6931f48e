/*
 * Lets the user pick rate-raise coupons, at most one per type, and returns the picks to the
 * caller. Coupons picked earlier arrive in the "coupons" extra and are read first, then shown as a
 * count and handed to CouponAdapter as its selection list. A single request then fetches all of
 * the user's coupons, and those whose id matches an earlier pick are marked checked before the
 * adapter draws them. The adapter reports each tap through onCouponClick, which updates the count.
 * Any exit returns the current selection.
 */
package com.garlelor.falcon.invest.fixed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.invest.fixed.adapter.CouponAdapter;
import com.garlelor.falcon.invest.fixed.listener.CouponClickListener;
import com.garlelor.falcon.invest.model.MyRateCoupon;
import com.garlelor.falcon.retrofit.ApiClient;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.dialog.LoadingDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRateCouponsActivity extends BaseActivity implements BGAOnItemChildClickListener, CouponClickListener {

    /**
     * Current selection and the value returned on exit. It starts empty, is replaced by the
     * extra's list when one is passed, and after any tap it is the adapter's own list.
     */
    private List<MyRateCoupon.Coupon> coupons = new ArrayList<>();
    private CouponAdapter couponAdapter;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right_text)
    TextView toolbarRightText;
    @BindView(R.id.coupon_count)
    TextView couponCount;
    @BindView(R.id.selectedVoucherLayout)
    LinearLayout selectedVoucherLayout;
    @BindView(R.id.coupons_list)
    ListView couponsLv;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    /**
     * Nothing here changes it, so every successful response takes the setData branch below.
     */
    private int page = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_rate_coupons);


        // Order matters: the extra must be read before initViews gives the list to the adapter and
        // shows its size, and before the response checks ids against it.
        readIntentCoupons();
        initViews();
        requestCoupons();
    }


    private void readIntentCoupons() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;

        // If the extra has no such key this is null and the empty default stays.
        ArrayList<MyRateCoupon.Coupon> passed = extras.getParcelableArrayList("coupons");
        if (passed != null) {
            coupons = passed;
        }
    }


    private void initViews() {

        toolbarTitle.setText("选择年化加息券");
        toolbarRightText.setText("确定");

        couponAdapter = new CouponAdapter(this);
        couponAdapter.setOnItemChildClickListener(this);
        couponAdapter.setItemClickListener(this);
        // The adapter keeps this same list object, so coupons it adds or removes also change this
        // activity's list.
        couponAdapter.setSelectedCoupons(coupons);
        couponsLv.setAdapter(couponAdapter);
        // For example, two passed-in coupons show "2张".
        couponCount.setText(MessageFormat.format("{0}张", coupons.size()));

    }

    /**
     * 请求加息券
     */
    private void requestCoupons() {

        LoadingDialog.show(this);

        String userId = UserStore.getUserId();
        // A page size of Integer.MAX_VALUE asks for every coupon in a single page.
        Call<MyRateCoupon> couponCall = ApiClient.getService().getRateCoupons(userId, page, Integer.MAX_VALUE);
        couponCall.enqueue(new Callback<MyRateCoupon>() {
            @Override
            public void onResponse(Call<MyRateCoupon> call, Response<MyRateCoupon> response) {
                // Dismissed before any checks, so the dialog also closes for unsuccessful HTTP
                // codes and for response codes other than 1, which otherwise show nothing.
                LoadingDialog.dismiss();


                if (response.isSuccessful()) {
                    MyRateCoupon body = response.body();


                    int state = body.getResponseCode();
                    if (1 == state) {
                        List<MyRateCoupon.Coupon> couponsList = body.getData();

                        if (couponsList != null && couponsList.size() > 0) {

                            // Marks server coupons whose id equals an earlier pick, so the adapter
                            // draws them checked. For example, with "A" passed in and A and B
                            // returned, only A is checked.
                            if (MyRateCouponsActivity.this.coupons.size() > 0) {
                                for (int i = 0; i < couponsList.size(); i++) {
                                    for (MyRateCoupon.Coupon coupon : MyRateCouponsActivity.this.coupons) {
                                        MyRateCoupon.Coupon coup = couponsList.get(i);
                                        if (coupon.getId().equals(coup.getId())) {
                                            coup.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }

                        // On the first page the empty tip shows when the list is null or empty,
                        // and the adapter data is replaced either way.
                        if (page == 1) {

                            if (couponsList != null && couponsList.size() > 0) {
                                emptyTip.setVisibility(View.GONE);
                            } else {
                                emptyTip.setVisibility(View.VISIBLE);
                            }
                            couponAdapter.setData(couponsList);
                        } else {
                            couponAdapter.addMoreData(couponsList);
                        }

                    }
                }


            }

            @Override
            public void onFailure(Call<MyRateCoupon> call, Throwable t) {
                LoadingDialog.dismiss();

                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });


    }


    @OnClick({R.id.toolbar_back, R.id.toolbar_right_text})
    public void onClick(View view) {

        // Both toolbar views leave through onBackPressed, so confirming and going back return the
        // selection the same way.
        switch (view.getId()) {
            case R.id.toolbar_back:
            case R.id.toolbar_right_text:

                onBackPressed();

                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Every exit, including the system back key, returns the selection under the same
        // "coupons" key used for input, with result code 100.
        intent.putParcelableArrayListExtra("coupons", (ArrayList<? extends Parcelable>) coupons);
        setResult(100, intent);

        super.onBackPressed();
    }


    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        //加息券使用规则的点击事件处理
        Intent jumpToWebViewIntent = new Intent(this, WebViewActivity.class);
        jumpToWebViewIntent.putExtra("url", "https://www.finance.example/appVirtualMoney/toRateCouponRulePage?type=" + couponAdapter.getItem(position).getType());
        startActivity(jumpToWebViewIntent);
    }


    @Override
    public void onCouponClick(View view, int position, List<MyRateCoupon.Coupon> selectedList) {
        // The adapter passes its own selection list, which is the object it got in initViews, so
        // this assignment and the count stay in step with it.
        coupons = selectedList;
        couponCount.setText(MessageFormat.format("{0}张", coupons.size()));
    }
}
