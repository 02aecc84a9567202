/*
 * Runnable that showVendorDialog posts to the UI thread. It reads the company list from
 * assets/GDPR.json, chooses the starting state of the two switches, shows VendorListDialog with
 * its result, close and link listeners, and tracks a page-3 show event. The listeners read
 * inAppFlow back from the task to choose between the in-app and launcher outcomes.
 */
package gdpr;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.VendorListDialog;


public class VendorListTask implements Runnable {

    final Context context;
    private final String message;
    /**
     * True when started by showGDPRInApp; false when reached from Page2 in the launcher flow.
     */
    final boolean inAppFlow;
    final GdprManager gdprManager;

    public VendorListTask(GdprManager gdprManager, boolean inAppFlow, Context context, String message) {
        this.gdprManager = gdprManager;
        this.inAppFlow = inAppFlow;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        List<CompanyInfo> companyList = new ArrayList<>();
        JSONArray companies = null;
        JSONObject jsonObject = null;
        // Any read or parse failure leaves companies null, so the dialog still opens, with an
        // empty list.
        try {
            String gdprList = gdprManager.readGdprJson();
            jsonObject = new JSONObject(gdprList);
            companies = jsonObject.getJSONArray("companies");
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                // Each entry is parsed on its own; an entry missing company_name or policy_url
                // throws JSONException and only that company is skipped.
                try {
                    JSONObject item = (JSONObject) companies.get(i);
                    String company_name = (String) item.get("company_name");
                    String policy_url = (String) item.get("policy_url");
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.setName(company_name);
                    companyInfo.setPolicyUrl(policy_url);
                    companyList.add(companyInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The launcher flow starts with both switches on; the in-app flow starts from
        // canUsePrivacyDataInEEA and canCollectDataInEEA, so a stored refusal shows as a switch
        // turned off.
        boolean allowPersonalAds = true;
        boolean allowDataCollection = true;

        if (inAppFlow) {
            allowPersonalAds = gdprManager.canUsePrivacyDataInEEA(context);
            allowDataCollection = gdprManager.canCollectDataInEEA(context);
        }

        new VendorListDialog(context, allowPersonalAds, allowDataCollection,
                message, companyList, new VendorResultListener(this), new VendorCloseListener(this),
                new VendorLinkClickListener(this))
                .show();

        gdprManager.trackDialogEvent("3", "show", null);
    }
}
