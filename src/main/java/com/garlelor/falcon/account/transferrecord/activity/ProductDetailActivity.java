/*
 * Shows the detail of one investment record: a header with totals and a sell button, then one row
 * per repayment period. The activity reads the record id, type, product type, record type and sell
 * mode from its Intent. It then loads from one of two endpoints: "定期项目" records use
 * getFixedProductDetail, and all others use getProductDetail. A successful response fills activity
 * fields and incomePlans, and a new IncomePlanAdapter is set on the list; this inner adapter reads
 * mode, productType, recordType and the amount strings from the activity while binding. The
 * toolbar's right text opens an agreement page whose address depends on those same fields and the
 * contract ids, and the header's sell button starts SellProductActivity for a result.
 */
package com.garlelor.falcon.account.transferrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.BuildRepayDetail;
import com.garlelor.falcon.retrofit.model.mine.record.FixedProductDetail;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanProductDetail;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.ContractInfo;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.ProductIncomePlan;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its fields hold the Intent arguments and the last successful response, and are shared by the
 * network callbacks, the agreement click handler and the inner adapter.
 */
public class ProductDetailActivity extends BaseActivity {
    /**
     * Page name reported to analytics; onResume and onPause must pass the same value so start and
     * end match.
     */
    private final String pageName = "ProductDetailActivity";
    private RecyclerView recyclerView;
    private String productId;
    private TextView rightText;
    private Context context;
    /**
     * Replaced as a whole by each successful response and handed to a new adapter, which keeps its
     * own reference, so reassigning this field does not change a list already shown.
     */
    private List<ProductIncomePlan> incomePlans = new ArrayList<>();

    /**
     * "" : sell button hidden ; "noShow" : sell button grayed ; "sell" : sell button shown
     */
    private String mode = "";

    /**
     * Amount strings from getProductDetail, shown by the header for records that are not "定期项目";
     * they stay empty strings until a successful response.
     */
    private String principal = "";
    private String couponAmount = "";
    private String totalInterest = "";
    private String prePaymentPenalty = "";
    private String totalPrincipal = "";
    private String totalManagementAmt = "";//累计管理费
    /**
     * Raw "type" extra: "转让" picks the transfer agreement and keeps borrowContractId unset, and
     * "新手" hides the agreement link.
     */
    private String type = "";
    /**
     * Filled from the first and second entries of the contract list in fetchProductDetail, and
     * read only by the agreement link.
     */
    private String contractId = "";
    private String borrowContractId = "";
    /**
     * -1 when the extra is missing; 3 switches plan rows to a daily-interest layout, and 6 blocks
     * selling and picks the transfer agreement.
     */
    private int productType = -1;
    /**
     * Every productType 3 plan row reads this object instead of plans; it is replaced by
     * getLouYingMap on each successful getProductDetail response.
     */
    private BuildRepayDetail repayDetail = new BuildRepayDetail();
    /**
     * "定期项目" selects the fixed endpoint, the source of the header amounts and the agreement
     * address.
     */
    private String recordType;  //项目类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detial);
        // initViews must run first, because the next two calls use rightText, which it assigns.
        initViews();
        setAgreementClickListener();
        // Loading comes last, once the views and the click listener exist.
        loadIntentData();
    }

    private void setAgreementClickListener() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailActivity.this, WebViewActivity.class);
                intent.putExtra("type", "extra_agreement");
                // recordType is checked before type, so a "定期项目" record always gets this
                // agreement, keyed by productId rather than a contract id.
                if ("定期项目".equals(recordType)) {
                    intent.putExtra("url", "https://www.lender.example/appContract/getExpProtocol?id=" + productId);
                } else if ("转让".equals(type) || 6 == productType) {
                    intent.putExtra("url", "https://www.lender.example/mobileWebContract/transferContract?transferType=0&id=" + contractId);
                    intent.putExtra("title", "债权协议");
                } else {
                    // Uses both contract ids; borrowContractId stays empty when the contract list
                    // had fewer than two entries or the type was "转让".
                    intent.putExtra("url", "https://www.lender.example/mobileWebContract/investDetailAreement?loanAgreementId=" + contractId + "&borrowContractId=" + borrowContractId);
                    intent.putExtra("title", "查看协议");
                }
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // Kept for building the adapter inside network callbacks, where this refers to the
        // callback object.
        context = this;
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        rightText = findViewById(R.id.toolbar_right_text);
        TextView backText = findViewById(R.id.toolbar_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("项目详情");
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Without an Intent nothing is loaded, and the list never gets an adapter.
        if (intent == null) {
            return;
        }
        productId = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        productType = intent.getIntExtra("product_type", -1);
        recordType = intent.getStringExtra("record_type");
        // Only the label changes here; the agreement address is chosen at click time.
        if("转让".equals(type)){
            rightText.setText("债权协议");
        }else if("新手".equals(type)){
            rightText.setVisibility(View.GONE);
        }else {
            rightText.setText("查看协议");
        }

        // Maps the incoming mode to the values documented on the field: "canNot" gives "",
        // "canShowNot" gives "noShow", and anything else, including a missing extra, gives "sell".
        mode = intent.getStringExtra("mode");
        if (!TextUtils.isEmpty(mode) && "canNot".equals(mode)) {
            mode = "";
        } else if (!TextUtils.isEmpty(mode) && "canShowNot".equals(mode)) {
            mode = "noShow";
        } else {
            mode = "sell";
        }
        loadProductDetail();
    }

    /**
     * 从服务器获取项目详情和回款计划
     */
    private void loadProductDetail() {
        // Returns before showing the loading dialog, so no dialog is left open when offline.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        // Each callback below dismisses this dialog on both success and failure.
        LoadingDialog.show(this);
        if (!TextUtils.isEmpty(recordType) && "定期项目".equals(recordType)) {
            fetchFixedProductDetail();
        } else {
            fetchProductDetail();
        }
    }

    private void fetchFixedProductDetail() {
        // The fixed endpoint also takes the current user id, while the other endpoint takes only
        // the record id.
        Call<FixedProductDetail> call = RetrofitClient.getApi().getFixedProductDetail(
                UserStore.getUserId(),productId
        );
        call.enqueue(new Callback<FixedProductDetail>() {
            @Override
            public void onResponse(Call<FixedProductDetail> call, Response<FixedProductDetail> response) {
                LoadingDialog.dismiss();
                try {
                    // Any response code other than 1 shows the generic failure text, not the
                    // server's message.
                    if (response == null || response.body() == null || 1 != response.body().getResponseCode()) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    FixedProductDetail fixedProductDetail = response.body();
                    // No amount fields are set here; for fixed records the header takes its
                    // amounts from this list's first entry.
                    incomePlans = fixedProductDetail.resultList;
                    recyclerView.setAdapter(new IncomePlanAdapter(incomePlans, context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FixedProductDetail> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    private void fetchProductDetail() {
        Call<BeanProductDetail> call = RetrofitClient.getApi().getProductDetail(
                productId
        );
        call.enqueue(new Callback<BeanProductDetail>() {
            @Override
            public void onResponse(Call<BeanProductDetail> call, Response<BeanProductDetail> response) {
                LoadingDialog.dismiss();
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    BeanProductDetail productDetail = response.body();
                    // Code 1 means success; for any other code the server's info text is shown,
                    // and the fields keep their previous values.
                    if (1 == productDetail.getResponseCode()) {
                        totalPrincipal = productDetail.getTotalPrincipal();
                        principal = productDetail.getPrincipal();
                        couponAmount = productDetail.getCouponAmount();
                        totalInterest = productDetail.getTotalInterest();
                        prePaymentPenalty = productDetail.getPrePaymentPenalty();
                        totalPrincipal = productDetail.getTotalPrincipal();
                        //累计管理费
                        totalManagementAmt = productDetail.getTotalmanagementAmt();

                        repayDetail = productDetail.getLouYingMap();
                        incomePlans = productDetail.getListMap();
                        // The first contract's id always becomes contractId; a second one becomes
                        // borrowContractId only when the type is not "转让".
                        List<ContractInfo> contractInfos = productDetail.getContractListMap();
                        if (null != contractInfos && contractInfos.size() > 0) {
                            contractId = contractInfos.get(0).getId();
                            if (!"转让".equals(type) && contractInfos.size()>1){
                                borrowContractId = contractInfos.get(1).getId();
                            }
                        }
                        // Set only after all fields above are filled, because the adapter reads
                        // them while binding.
                        recyclerView.setAdapter(new IncomePlanAdapter(incomePlans, context));
                    } else {
                        ToastUtils.showToast(productDetail.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BeanProductDetail> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sell screen was started with request code 100, but only resultCode is checked: 200
        // or 400 closes this screen as well, and any other result leaves it open.
        if (resultCode == 200 || resultCode == 400) {
            finish();
        }
    }

    /**
     * Position 0 is the header, built from activity fields, and each later position is a plan row;
     * binding reads the enclosing activity's fields at that moment.
     */
    public class IncomePlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ProductIncomePlan> plans;
        LayoutInflater inflater;

        public IncomePlanAdapter(List<ProductIncomePlan> plans, Context context) {
            this.plans = plans;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns the position itself, so 0 means header and any other value
            // means a plan row.
            if (viewType == 0) {
                return new ProductHeaderHolder(inflater.inflate(R.layout.hard_product_detail, parent, false));
            }
            return new IncomePlanHolder(inflater.inflate(R.layout.card_income_plan, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ProductHeaderHolder h = (ProductHeaderHolder) holder;
                // Empty mode hides and disables the button; "noShow" grays it and enables it only
                // for productType 6; "sell" leaves the layout's defaults.
                if (TextUtils.isEmpty(mode)) {
                    h.sellButton.setEnabled(false);
                    h.sellButton.setVisibility(View.INVISIBLE);
                } else if (mode.equals("noShow")) {
                    if (productType == 6) {
                        h.sellButton.setEnabled(true);
                    } else {
                        h.sellButton.setEnabled(false);
                    }
                    h.sellButton.setBackgroundResource(R.drawable.button_gray);
                }

                // productType 3 renames the header labels to match the daily-interest rows below.
                if (productType == 3) {
                    h.totalInterestLabel.setText("累计利息");
                    h.planLabel.setText("回款明细");
                }

                // productType is checked again on click, so an enabled button for productType 6
                // only shows a toast and never opens the sell screen.
                h.sellButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productType == 6) {
                            ToastUtils.showCenteredToast("该产品暂不支持出售变现");
                            return;
                        }
                        Intent intent = new Intent(ProductDetailActivity.this, SellProductActivity.class);
                        intent.putExtra("id", productId);
                        // Request code 100; the result is handled in onActivityResult.
                        startActivityForResult(intent, 100);
                    }
                });

                // Fixed records take their header amounts from a plan entry, since their response
                // sets no totals on the activity.
                if (!TextUtils.isEmpty(recordType) && "定期项目".equals(recordType)) {
                    h.couponAmountLabel.setText("加息券利息");
                    if (plans.isEmpty()) {
                        return;
                    }
                    // position is 0 here, so this reads the first plan.
                    ProductIncomePlan repayDetail = plans.get(position);
                    h.totalPrincipalText.setText(String.format("%s元", NumberFormatter.format2Decimals(repayDetail.totalAmt)));
                    h.principalText.setText(String.format("%s元", NumberFormatter.format2Decimals(repayDetail.getPrinciapl())));
                    h.couponAmountText.setText(String.format("%s元", NumberFormatter.format2Decimals(repayDetail.rateCouponInterest)));
                    // Shown interest leaves out the coupon part: an interest of 12.5 with a coupon
                    // interest of 2.5 prints 10.00元.
                    h.totalInterestText.setText(String.format("%s元", NumberFormatter.format2Decimals(repayDetail.getInterest() - repayDetail.rateCouponInterest)));
                    // Fixed records always show zero penalty and zero management fee.
                    h.prePaymentPenaltyText.setText("0.00元");
                    h.managementAmountText.setText("0.00元");
                } else {
                    // Other records show the amount strings saved by fetchProductDetail.
                    h.totalPrincipalText.setText(String.format("%s元", NumberFormatter.formatAmountString(totalPrincipal)));
                    h.principalText.setText(String.format("%s元", NumberFormatter.formatAmountString(principal)));
                    h.couponAmountText.setText(String.format("%s元", NumberFormatter.formatAmountString(couponAmount)));
                    h.totalInterestText.setText(String.format("%s元", NumberFormatter.formatAmountString(totalInterest)));
                    h.prePaymentPenaltyText.setText(String.format("%s元", NumberFormatter.formatAmountString(prePaymentPenalty)));
                    h.managementAmountText.setText(String.format("%s元", NumberFormatter.formatAmountString(totalManagementAmt)));
                }
            } else {

                IncomePlanHolder h = (IncomePlanHolder) holder;

                // productType 3 rows ignore plans and all show the single repayDetail, labelled by
                // position, such as "1期"; the overdue and cover-charge sections are hidden.
                if (productType == 3) {
                    h.periodsText.setText(position + "期");
                    h.overdueLayout.setVisibility(View.GONE);
                    h.overdueDefaultLayout.setVisibility(View.GONE);
                    h.coverChargeLayout.setVisibility(View.GONE);
                    h.capitalLabel.setText("利率（天）:");
                    h.interestLabel.setText("累计计息天数 :");
                    // Keeps the first ten characters of the time.
                    h.dateText.setText(String.format("%s 计息日期",
                            SafeSubstring.substring(repayDetail.getTime(), 0, 10)));
                    // Rate printed with two decimals and a percent sign, so 0.05 becomes "0.05%".
                    h.capitalText.setText(String.format(Locale.CHINA, "%.2f%%", repayDetail.getRate()));
                    h.capitalInterestText.setText(String.format(Locale.CHINA, "%d天",
                            repayDetail.getPeriods()));

                    // In this branch status 1 gets the repayment icon, while in the branch below
                    // status 0 does.
                    if (repayDetail.getPayStatus() == 1) {
                        h.statusImage.setImageResource(R.drawable.investment_repayment);
                    } else {
                        h.statusImage.setImageResource(R.drawable.investment_close);
                    }
                } else {

                    // Rows are shifted by the header, so position 1 shows plans.get(0) as "第1期".
                    ProductIncomePlan repayDetail = plans.get(position - 1);
                    h.periodsText.setText("第" + (position) + "期");
                    h.dateText.setText(String.format("%s 还款日", SafeSubstring.substring(repayDetail.getPayTime(), 0, 10)));
                    h.capitalText.setText(NumberFormatter.format2Decimals(repayDetail.getPrinciapl()));
                    h.capitalInterestText.setText(NumberFormatter.format2Decimals(repayDetail.getInterest()));
                    // Status 0 gets the incoming icon for fixed records and the repayment icon
                    // otherwise; any other status gets the closed icon.
                    if (repayDetail.getPayStatus() == 0) {
                        if (!TextUtils.isEmpty(recordType) && "定期项目".equals(recordType)) {
                            h.statusImage.setImageResource(R.drawable.investment_detail_incoming);
                        } else {
                            h.statusImage.setImageResource(R.drawable.investment_repayment);
                        }
                    } else {
                        h.statusImage.setImageResource(R.drawable.investment_close);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty plan list still shows the header, and productType 3 adds one row because
            // its rows read repayDetail rather than plans; otherwise three plans give four items.
            if (plans.size() == 0 && productType == 3) {
                return 2;
            } else if (plans.size() == 0) {
                return 1;
            }
            return plans.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Views of one plan row; the optional sections and labels are changed only for productType
         * 3 rows.
         */
        class IncomePlanHolder extends RecyclerView.ViewHolder {
            TextView periodsText;
            TextView capitalText;
            TextView interestText;
            TextView capitalInterestText;
            TextView dateText;
            ImageView statusImage;
            private LinearLayout overdueLayout;//逾期罚息
            private LinearLayout coverChargeLayout;//代偿费
            private LinearLayout overdueDefaultLayout;//逾期违约金
            private TextView capitalLabel;//利率（天）
            private TextView interestLabel;//计息天数

            IncomePlanHolder(View itemView) {
                super(itemView);
                periodsText = itemView.findViewById(R.id.incomePlanPeriods);
                capitalText = itemView.findViewById(R.id.repaymentCapital);
                interestText = itemView.findViewById(R.id.repaymentInterest);
                capitalInterestText = itemView.findViewById(R.id.capitalInterest);
                dateText = itemView.findViewById(R.id.repaymentDate);
                statusImage = itemView.findViewById(R.id.status);
                overdueLayout = itemView.findViewById(R.id.ll_overdue);
                coverChargeLayout = itemView.findViewById(R.id.ll_cover_charge);
                overdueDefaultLayout = itemView.findViewById(R.id.ll_overdue_default);
                interestLabel = itemView.findViewById(R.id.tv_interest);
                capitalLabel = itemView.findViewById(R.id.tv_capital);
            }
        }

        /**
         * Views of the header row; its labels are rewritten for productType 3 and for fixed
         * records.
         */
        class ProductHeaderHolder extends RecyclerView.ViewHolder {
            private TextView totalPrincipalText;
            private TextView sellButton;
            private TextView principalText;
            private TextView couponAmountText;
            private TextView totalInterestText;
            private TextView prePaymentPenaltyText;
            private TextView managementAmountText;
            private TextView totalInterestLabel;
            private TextView planLabel;
            private TextView couponAmountLabel;

            ProductHeaderHolder(View itemView) {
                super(itemView);

                totalPrincipalText = itemView.findViewById(R.id.totalPrincipal);
                sellButton = itemView.findViewById(R.id.button_sell);
                principalText = itemView.findViewById(R.id.principal);
                couponAmountText = itemView.findViewById(R.id.couponAmount);
                totalInterestText = itemView.findViewById(R.id.totalInterest);
                prePaymentPenaltyText = itemView.findViewById(R.id.prePaymentPenalty);
                managementAmountText = itemView.findViewById(R.id.totalmanagementAmt);

                totalInterestLabel = itemView.findViewById(R.id.tv_total_interest);
                planLabel = itemView.findViewById(R.id.tv_plan);
                couponAmountLabel = itemView.findViewById(R.id.tv_coupon_amount);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so the analytics page session covers the time this
        // screen is visible.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the session started in onResume, under the same page name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
