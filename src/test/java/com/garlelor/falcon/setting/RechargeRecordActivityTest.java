/*
 * Checks the recharge record query: a start date after the end date is refused with a toast, and a
 * valid range fills the list from the server with the single seeded record.
 */
package com.garlelor.falcon.setting;

import android.widget.ListView;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.BankPage;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.RechargeRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RechargeRecordActivityTest extends AppTestBase {

    @Test
    public void recordsBetweenTwoDatesAndARefusedRange() throws Exception {
        logIn("wangwu", "abc12345");
        final RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.btn_start_time);
        TextView end = activity.findViewById(R.id.btn_end_time);
        final ListView list = activity.findViewById(R.id.lv_records);

        // Dates go into the views as yyyy-MM-dd text, skipping the pickers; 2018-05-25 to
        // 2018-05-01 runs backwards.
        start.setText("2018-05-25");
        end.setText("2018-05-01");
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_record_find).performClick();
        // Read without waiting, so the refusal is shown on the click itself, before any request.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        end.setText("2018-06-30");
        AppTestBase.allowTap();
        activity.findViewById(R.id.tv_record_find).performClick();
        // Moving the end to 2018-06-30 takes in the record dated 2018-05-28; the query is
        // asynchronous, so the test waits for exactly one item.
        waitFor(() -> list.getAdapter().getCount() == 1);
        RechargeRecord.Record record = (RechargeRecord.Record) list.getAdapter().getItem(0);
        assertEquals("提现", record.getDESLINE1());
        assertEquals("3000.00", record.getBILL_AMT());
        assertEquals("2018-05-28", record.getHS_INPD());
    }
}
