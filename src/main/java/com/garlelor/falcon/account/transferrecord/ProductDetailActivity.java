/*
 * Loads the detail of one product by the "id" intent extra and shows it as a list whose first row
 * holds the amounts and a sell button, followed by one row per repayment-plan entry. initData
 * reads the intent extras, maps "mode" to the sell button state, then getDetail shows a blocking
 * progress dialog and enqueues a Retrofit request. On success the callback stores the amounts, the
 * plan list and the agreement ids, sets the adapter, and wires the toolbar's right button to open
 * the agreement page in WebviewActivity. The sell button starts SellProductActivity for a result,
 * and result codes 200 or 400 close this screen too. The destroyed flag keeps a late callback from
 * touching the UI after onDestroy.
 */
package com.garlelor.falcon.account.transferrecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.account.transferrecord.mode.BeanProductDetail;
import com.garlelor.falcon.account.transferrecord.mode.ContractInfo;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Taken from the intent; sent with the detail request and passed on to SellProductActivity.
     */
    private String id;
    ProgressDialog progressDialog;
    /**
     * Replaced by the response's list, which may be null; the adapter then shows only the header
     * row.
     */
    private List<ProductIncomePlan> list = new ArrayList<ProductIncomePlan>();
    private String mode = "";      //出售按钮模式：为空（canNot）时隐藏按钮；noShow（canShowNot）时按钮灰色不可点；sell时可出售
    //转让
    private String mPrincipal = ""; //项目本金
    private String mCouponAmount = "";//用券金额
    private String mTotalInterest = "";//利息
    private String mPrePaymentPenalty = "";//提前还款费
    private String mTotalPrincipal = "";//转让金额
    private String mTotalmanagementAmt = "";//服务费
    //协议
    private String type = "";
    private String agreementId = "";
    /**
     * Set only for non-transfer types with at least two contracts; otherwise it stays "" and the
     * URL carries an empty borrowContractId.
     */
    private String agreementId2 = "";
    private final String mPageName = "ProductDetailActivity";
    private TextView rightButton;
    /**
     * Set in onDestroy and checked at the start of onResponse.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detial);
        initView();
        initData();
    }

    private void initView() {
        // Kept so the adapter, created later inside the callback, can build its inflater from this
        // activity.
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        rightButton = (TextView) findViewById(R.id.toolbar_right_text);
        TextView returnButton = (TextView) findViewById(R.id.toolbar_back);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("项目详情");
    }

    private void initData() {
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        // The caller must supply the "type" extra, since equals is called on it directly.
        if (type.equals("转让")) {
            rightButton.setText("债权协议");
        } else {
            rightButton.setText("查看协议");
        }

        Log.e("DevLog", id);
        // Maps the "mode" extra: null or empty gives "sell", "canShowNot" gives "noShow", "canNot"
        // leaves "" so the button is hidden, and any other value gives "sell".
        if (intent.getStringExtra("mode") == null || intent.getStringExtra("mode").isEmpty()) {
            mode = "sell";
        } else if (intent.getStringExtra("mode").equals("canShowNot")) {
            mode = "noShow";
        } else if (!intent.getStringExtra("mode").equals("canNot")) {
            mode = "sell";
        }
        // Called only after mode is set, because the adapter reads mode when it binds the header
        // row.
        getDetail();
    }

    /**
     * Each call shows the dialog and enqueues one detail request; all state below is filled in
     * from its response.
     */
    private void getDetail() {
        // One dialog is reused across requests. It is not cancelable, so the screen stays blocked
        // until one of the two callbacks, or onDestroy, dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍后");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        Call<BeanProductDetail> call = RetrofitSingleton.falconService().getAppQueryPaycontrols(id);
        call.enqueue(new Callback<BeanProductDetail>() {
            @Override
            public void onResponse(Response<BeanProductDetail> response) {
                // Returning here leaves the dialog alone, since onDestroy already dismissed it,
                // and avoids touching views of a destroyed activity.
                if (destroyed) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success needs a non-null body whose responseCode is "1"; any other case shows
                // the body's info text, or the HTTP message when there is no body.
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    mTotalPrincipal = response.body().getTotalPrincipal();
                    mPrincipal = response.body().getPrincipal();

                    mCouponAmount = response.body().getCouponAmount();
                    mTotalInterest = response.body().getTotalInterest();
                    mPrePaymentPenalty = response.body().getPrePaymentPenalty();
                    mTotalPrincipal = response.body().getTotalPrincipal();
                    mTotalmanagementAmt = response.body().getTotalmanagementAmt();
                    // May be null; getItemCount then returns 1, so only the header row is shown.
                    list = response.body().getListMap();
                    Log.e("DevLog", (list == null ? 0 : list.size()) + "");
                    // With no contract list, the agreement button is hidden and disabled.
                    // Otherwise the first entry's id is used. Non-transfer types also read the
                    // second entry, when there is one, as the borrow contract id.
                    if (response.body().getContractListMap() != null && response.body().getContractListMap().size() > 0) {
                        //转让的时候只有一个协议id
                        agreementId = ((ContractInfo) response.body().getContractListMap().get(0)).getId();
                        if (!type.equals("转让") && response.body().getContractListMap().size() > 1) {
                            agreementId2 = ((ContractInfo) response.body().getContractListMap().get(1)).getId();
                        }
                    } else {
                        rightButton.setEnabled(false);
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                    // The adapter is set only after all amount fields are assigned, because
                    // binding the header row parses them with Double.parseDouble; a null or
                    // non-numeric amount would throw there.
                    recyclerView.setAdapter(new MyAdapter(list, context));
                    Log.e("DevLog", agreementId);

                    // The listener is attached only after a successful response, so before that a
                    // click on the button does nothing.
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ProductDetailActivity.this, WebviewActivity.class);
                            if (type.equals("转让")) {
                                // The id is read when the click happens, so it is the value stored
                                // by the last successful response.
                                String url = "https://www.platform.example/mobileWebContract/transferContract?id=" + agreementId;
                                it.putExtra("url", url);
                                it.putExtra("title", "债权协议");
                            } else {
                                String url = "https://www.platform.example/mobileWebContract/investDetailAreement?loanAgreementId=" + agreementId + "&borrowContractId=" + agreementId2;
                                it.putExtra("url", url);
                                it.putExtra("title", "查看协议");
                            }

                            startActivity(it);
                        }
                    });
                } else {
                    // Only this path tells the user about a failed load; the adapter is not set,
                    // so the list stays empty.
                    Toast.makeText(ProductDetailActivity.this, response.body() != null ? response.body().getInfo() : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only logs and dismisses the dialog; no adapter is set and the
                // agreement button gets no listener.
                Log.e("DevLog", t.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SellProductActivity is started with request code 100; a result of 200 or 400 closes this
        // detail screen as well, and other codes keep it open.
        if (resultCode == 200 || resultCode == 400) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports both the activity session and the named page, matching the two calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed and before super runs, so a response arriving later
        // sees it and returns early.
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Position 0 is the header row built from the activity's amount fields; position i from 1
     * upward shows plan entry i - 1.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ProductIncomePlan> actors;
        LayoutInflater mLayoutInflater;

        public MyAdapter(List<ProductIncomePlan> actors, Context context) {
            this.actors = actors;
            mLayoutInflater = LayoutInflater.from(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Because getItemViewType returns the position, only position 0 gets the header
            // layout, and every other position gets a plan layout with its own view type.
            if (i == 0) {
                return new FirstItemHolder(mLayoutInflater.inflate(R.layout.hard_product_detail, viewGroup, false));
            } else {
                return new PlanViewHolder(mLayoutInflater.inflate(R.layout.card_income_plan, viewGroup, false));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (i == 0) {
                FirstItemHolder firstItemHolder = (FirstItemHolder) viewHolder;
                // An empty mode hides and disables the button, "noShow" greys and disables it, and
                // "sell" leaves it enabled as laid out.
                if (mode.isEmpty()) {
                    firstItemHolder.button_sell.setEnabled(false);
                    firstItemHolder.button_sell.setVisibility(View.INVISIBLE);
                } else if (mode.equals("noShow")) {
                    firstItemHolder.button_sell.setEnabled(false);
                    firstItemHolder.button_sell.setBackgroundResource(R.drawable.button_gray);
                }
                firstItemHolder.button_sell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(ProductDetailActivity.this, SellProductActivity.class);
                        it.putExtra("id", id);
                        ProductDetailActivity.this.startActivityForResult(it, 100);
                    }
                });
                DecimalFormat df = new DecimalFormat("0.00");
                // Amounts arrive as strings and are reformatted to two decimals, e.g. "1234.5"
                // becomes "1234.50"; only the total gets the unit character appended.
                firstItemHolder.totalPrincipal.setText(df.format(Double.parseDouble(mTotalPrincipal)) + "元");
                firstItemHolder.principal.setText(df.format(Double.parseDouble(mPrincipal)));
                firstItemHolder.couponAmount.setText(df.format(Double.parseDouble(mCouponAmount)));
                firstItemHolder.totalInterest.setText(df.format(Double.parseDouble(mTotalInterest)));
                firstItemHolder.prePaymentPenalty.setText(df.format(Double.parseDouble(mPrePaymentPenalty)));
                firstItemHolder.totalmanagementAmt.setText(df.format(Double.parseDouble(mTotalmanagementAmt)));


            } else {
                PlanViewHolder planViewHolder = (PlanViewHolder) viewHolder;
                // The period number is the row position, so position 1 shows "第1期" with the data
                // of entry 0.
                planViewHolder.incomePlanPeriods.setText("第" + i + "期");
                planViewHolder.repaymentDate.setText(actors.get(i - 1).getPayTime() + " 还款日");
                DecimalFormat df = new DecimalFormat("0.00");
                // The float is turned into a string and parsed back only to be formatted, e.g.
                // 100.5f gives "100.5" and then "100.50".
                planViewHolder.repaymentCapital.setText(df.format(Double.parseDouble(actors.get(i - 1).getPrinciapl() + "")));
                planViewHolder.capitalInterest.setText(df.format(Double.parseDouble(actors.get(i - 1).getInterest() + "")));
                // A payStatus of 0 shows the repayment icon; any other value shows the close icon.
                if (actors.get(i - 1).getPayStatus() == 0) {
                    planViewHolder.status.setImageResource(R.drawable.investment_repayment);
                } else {
                    planViewHolder.status.setImageResource(R.drawable.investment_close);
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // One extra item is always counted for the header, so a null list still shows it.
            return actors == null ? 1 : actors.size() + 1;
        }

        public class PlanViewHolder extends RecyclerView.ViewHolder {
            TextView incomePlanPeriods, repaymentCapital, repaymentInterest, capitalInterest, repaymentDate;
            ImageView status;

            public PlanViewHolder(View itemView) {
                super(itemView);
                incomePlanPeriods = (TextView) itemView.findViewById(R.id.incomePlanPeriods);
                repaymentCapital = (TextView) itemView.findViewById(R.id.repaymentCapital);
                repaymentInterest = (TextView) itemView.findViewById(R.id.repaymentInterest);
                capitalInterest = (TextView) itemView.findViewById(R.id.capitalInterest);
                repaymentDate = (TextView) itemView.findViewById(R.id.repaymentDate);
                status = (ImageView) itemView.findViewById(R.id.status);
            }
        }

        public class FirstItemHolder extends RecyclerView.ViewHolder {
            private TextView totalPrincipal;
            private TextView button_sell;
            private TextView principal;
            private TextView couponAmount;
            private TextView totalInterest;
            private TextView prePaymentPenalty;
            private TextView totalmanagementAmt;

            public FirstItemHolder(View itemView) {
                super(itemView);
                totalPrincipal = (TextView) itemView.findViewById(R.id.totalPrincipal);
                button_sell = (TextView) itemView.findViewById(R.id.button_sell);
                principal = (TextView) itemView.findViewById(R.id.principal);
                couponAmount = (TextView) itemView.findViewById(R.id.couponAmount);
                totalInterest = (TextView) itemView.findViewById(R.id.totalInterest);
                prePaymentPenalty = (TextView) itemView.findViewById(R.id.prePaymentPenalty);
                totalmanagementAmt = (TextView) itemView.findViewById(R.id.totalmanagementAmt);
            }
        }
    }
}
