/*
 * Shows one borrower's personal, income and loan-history details in a screen of labelled
 * TextViews. onCreate sets the layout, reads order_id and cust_id from the launching intent's
 * extras, then sends a Retrofit request with both, and skips the request when either is empty. On
 * a successful response, the first element of the returned data list is passed to bindBorrower.
 * bindBorrower masks the name and identity number and formats amounts, rates and counts before
 * writing them into the views. A loading dialog covers the request and is dismissed in both the
 * response callback and the failure callback.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.model.FixedBorrower;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 债务人信息详情
 */

public class DebtorInfoDetailActivity extends BaseActivity {


    /**
     * These views are filled in by resource id by DebtorInfoDetailActivity_ViewBinding. They are
     * package-visible so that class can assign them, and they are null again after its unbind.
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.borrowerName)
    TextView borrowerName;
    @BindView(R.id.borrowerSex)
    TextView borrowerSex;
    @BindView(R.id.borrowerAge)
    TextView borrowerAge;
    @BindView(R.id.borrowerIc)
    TextView borrowerIc;
    @BindView(R.id.borrowerMobile)
    TextView borrowerMobile;
    @BindView(R.id.marriageStatus)
    TextView marriageStatus;
    @BindView(R.id.borrowerWorkPlace)
    TextView borrowerWorkPlace;
    @BindView(R.id.borrowerCompanyPosition)
    TextView borrowerCompanyPosition;
    @BindView(R.id.companyScale)
    TextView companyScale;
    @BindView(R.id.industry)
    TextView industry;
    @BindView(R.id.personal_nature)
    TextView personalNature;
    @BindView(R.id.monthly_income)
    TextView monthlyIncome;
    @BindView(R.id.has_house)
    TextView hasHouse;
    @BindView(R.id.has_car)
    TextView hasCar;
    @BindView(R.id.complaints_status)
    TextView complaintsStatus;
    @BindView(R.id.borrow_amount)
    TextView borrowAmount;
    @BindView(R.id.borrow_rate)
    TextView borrowRate;
    @BindView(R.id.borrow_limit)
    TextView borrowLimit;
    @BindView(R.id.borrow_use)
    TextView borrowUse;
    @BindView(R.id.borrow_repay_mode)
    TextView borrowRepayMode;
    @BindView(R.id.borrow_repay_source)
    TextView borrowRepaySource;
    @BindView(R.id.borrow_apply_amount)
    TextView borrowApplyAmount;
    @BindView(R.id.borrow_total_amount)
    TextView borrowTotalAmount;
    @BindView(R.id.borrow_success_amount)
    TextView borrowSuccessAmount;
    @BindView(R.id.borrow_overdue_count)
    TextView borrowOverdueCount;
    @BindView(R.id.borrow_overdue_amount)
    TextView borrowOverdueAmount;
    @BindView(R.id.borrow_serious_overdue)
    TextView borrowSeriousOverdue;
    @BindView(R.id.borrow_credit_grade)
    TextView borrowCreditGrade;
    @BindView(R.id.borrow_limit_manage)
    TextView borrowLimitManage;


    /**
     * Both ids come from intent extras and stay null if the intent has no extras.
     * requestBorrowerInfo sends both and needs each to be non-empty.
     */
    private String orderId;
    private String custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the views are looked up in the window's decor view,
        // and toolbarTitle is used just below.
        setContentView(R.layout.activity_debtor_info_detail);

        // Extras are read before the request because requestBorrowerInfo sends orderId and custId
        // and returns early if either is empty.
        readIntentExtras();

        toolbarTitle.setText("债务人信息详情");

        requestBorrowerInfo();

    }

    /**
     * Writes one borrower record into the views, and a null record leaves the screen as laid out.
     * Several text fields are written only when non-empty, so the layout's own text stays in
     * place. The rest are written even when the getter returns null, which a TextView shows as
     * empty text.
     */
    private void bindBorrower(FixedBorrower.DataBean data) {
        if (data == null) {
            return;
        }

        //手机
        borrowerMobile.setText(data.getMobile());

        //婚姻
        String marital = data.getMarital();
        // The marital value arrives as a string and is turned into an int before the label lookup
        // in LoanLabels.
        int status = NumberFormatter.parseIntSafe(marital);
        String maritalStatus = LoanLabels.getMaritalStatusLabel(status);
        marriageStatus.setText(maritalStatus);

        //姓名，只显示首字
        String name = data.getCustName();
        if (!TextUtils.isEmpty(name)) {
            // Keeps the first character and appends one asterisk for each remaining character, so
            // the masked name has the same length. For example, "ABC" becomes "A**", and a
            // one-character name is shown unchanged.
            StringBuilder buffer = new StringBuilder(SafeSubstring.substring(name, 0, 1));
            for (int i = 1; i < name.length(); i++) {
                buffer.append("*");
            }
            borrowerName.setText(buffer.toString());
        }

        //行业
        if (!TextUtils.isEmpty(data.getIndustry())) {
            industry.setText(data.getIndustry());
        }
        //年龄

        borrowerAge.setText(String.valueOf(data.getCustAge()));
        //公司规模
        if (!TextUtils.isEmpty(data.getCompanyScale())) {
            companyScale.setText(data.getCompanyScale());
        }
        //性别
        borrowerSex.setText(LoanLabels.getGenderLabel(data.getSex()));
        //岗位
        if (!TextUtils.isEmpty(data.getCompanyPosition())) {
            borrowerCompanyPosition.setText(data.getCompanyPosition());
        }
        //工作地点
        if (!TextUtils.isEmpty(data.getCompayCity())) {
            borrowerWorkPlace.setText(data.getCompayCity());
        }
        //身份证号，中间部分隐藏

        String idc = data.getCustIc();
        if (!TextUtils.isEmpty(idc)) {
            StringBuilder idcBuffer = new StringBuilder();
            // Keeps indexes 0 to 2 and 14 to 17 around a fixed four-asterisk gap. For an
            // 18-character number that is the first three and the last four characters: 3 + 4 + 4
            // = 11 characters shown.
            idcBuffer.append(SafeSubstring.substring(idc, 0, 3));
            idcBuffer.append("****");
            idcBuffer.append(SafeSubstring.substring(idc, 14, 18));
            borrowerIc.setText(idcBuffer.toString());
        }

        //性质
        personalNature.setText(data.getPersonalNature());
        //收入
        if (!TextUtils.isEmpty(data.getAnnualIncome())) {
            // The annual income string goes through formatAmountString and gets the 万元 unit
            // appended, and the result is written into the monthlyIncome view.
            String annuIncome = NumberFormatter.formatAmountString(data.getAnnualIncome());
            monthlyIncome.setText(MessageFormat.format("{0}万元", annuIncome));
        }

        //涉诉及行政情况
        complaintsStatus.setText(data.getLitiAdminiSituation());
        //房产
        if (!TextUtils.isEmpty(data.getHouseProperty())) {
            hasHouse.setText(data.getHouseProperty());
        }
        //车产
        if (!TextUtils.isEmpty(data.getCarProduction())) {
            hasCar.setText(data.getCarProduction());
        }

        //借款金额
        borrowAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(data.getContMoney())));
        //实际年化利率
        borrowRate.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(data.getRealyRate())));
        //借款期限
        borrowLimit.setText(data.getPeriods());
        //借款用途
        borrowUse.setText(data.getRePaymentPurpose());
        //还款方式
        borrowRepayMode.setText(LoanLabels.getRepaymentMethodLabel(data.getPayment()));
        //还款来源
        borrowRepaySource.setText(data.getRepaymentSource());
        //申请笔数
        borrowApplyAmount.setText(MessageFormat.format("{0}笔", data.getApplayLoanNumber()));
        //申请总金额

        borrowTotalAmount.setText(MessageFormat.format("{0}元", NumberFormatter.format2Decimals(data.getContMoney())));

        //成功笔数
        borrowSuccessAmount.setText(MessageFormat.format("{0}笔", data.getSuccLoanNumber()));
        //逾期笔数
        borrowOverdueCount.setText(MessageFormat.format("{0}笔", data.getOverdueNumber()));
        //逾期金额
        borrowOverdueAmount.setText(MessageFormat.format("{0}元", NumberFormatter.formatAmountString(data.getOverdueAmount())));

        //严重逾期
        borrowSeriousOverdue.setText(MessageFormat.format("{0}笔", data.getSeriousOverdue()));
        //信用等级
        borrowCreditGrade.setText(data.getCreditRating());
        //限额管理
        borrowLimitManage.setText(data.getLimitManagement());

    }

    private void readIntentExtras() {
        // getExtras returns null when the intent carries no extras, and then both ids stay unset
        // and no request is made. A missing key gives the empty-string default, which also stops
        // the request.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            orderId = args.getString("order_id", "");
            custId = args.getString("cust_id", "");
        }
    }


    /**
     * Wired to the toolbar back view through the binding class's debounced click listener, and it
     * runs the normal back handling.
     */
    @OnClick(R.id.toolbar_back)
    public void onViewClicked() {
        onBackPressed();
    }


    private void requestBorrowerInfo() {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(custId))
            return;

        // The dialog is shown only after the empty-id check, so an early return never leaves it
        // open. Each callback below dismisses it.
        LoadingDialog.show(this);
        Call<FixedBorrower> call = RetrofitClient.getApi().getFixedBorrower(orderId, custId);
        call.enqueue(new Callback<FixedBorrower>() {
            @Override
            public void onResponse(Call<FixedBorrower> call, Response<FixedBorrower> response) {
                LoadingDialog.dismiss();
                // If the response is not successful, or the body is null, or the data list is null
                // or empty, the dialog is still dismissed but the views stay unchanged and no
                // toast appears. Only the first record is shown, even if several come back.
                if (response.isSuccessful()) {
                    FixedBorrower result = response.body();

                    if (result != null) {
                        List<FixedBorrower.DataBean> dataBeans = result.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            bindBorrower(dataBeans.get(0));
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<FixedBorrower> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });

    }
}
