package com.garlelor.falcon.account.safety;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the safety centre's tests: the screens, the captcha, and the bank's pages. */
abstract class SafetyTestSupport extends AppTestBase {

    SafetyActivity open(Intent intent) {
        return Robolectric.buildActivity(SafetyActivity.class, intent).setup().get();
    }

    SafetyActivity openOverview() throws Exception {
        final SafetyActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class));
        ((TextView) activity.findViewById(R.id.activationStatus)).setText("");
        waitFor(() -> !"".equals(text(activity, R.id.activationStatus)));
        return activity;
    }

    static Fragment current(SafetyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A tap, made past the guards against double taps: the app's one second, and ButterKnife's
     * static one, which an earlier test may have left shut (its reopening runs on a later looper turn).
     */
    static void tap(View view) throws Exception {
        com.garlelor.falcon.AppTestBase.allowTap();
        view.performClick();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types the graphic captcha the screen shows. */
    static void solveCaptcha(View root) {
        type(root, R.id.et_auth_code, ((AuthCodeView) root.findViewById(R.id.auth_code)).getCode());
    }

    /** Clicks a key of the on-screen keypad the activity shows. */
    static void pressKey(Activity activity, String key) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        Button button = find(content.getChildAt(content.getChildCount() - 1), key);
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does what the customer does on the bank's page: fills in the form's inputs, posts it to the
     * form's action, and gives back the address the bank sends the browser to.
     */
    static String submitBankPage(String html, String... inputs) throws Exception {
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        action.find();
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            fields.put(hidden.group(1), hidden.group(2));
        }
        for (int i = 0; i < inputs.length; i += 2) {
            fields.put(inputs[i], inputs[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(action.group(1)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    /** Hands the bank's redirect to the screen's WebView client, as the WebView does. */
    static boolean follow(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
