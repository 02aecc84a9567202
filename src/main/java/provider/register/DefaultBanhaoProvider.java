/*
 * Fallback BanhaoProvider that shows nothing and returns an empty string from every text query.
 */
package provider.register;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

final class DefaultBanhaoProvider implements BanhaoProvider {
    @Override
    public void showBanhao(Context context) {

    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public String getBanhaoInGame(Activity activity) {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        // Returns null rather than an empty list, so callers of getBanhaoByPrivacy must check for
        // null.
        return null;
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }
}
