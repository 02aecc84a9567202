/*
 * Fallback SensitiveWordProvider whose init does nothing and whose check never invokes its
 * callback, so a caller waiting on a result gets none.
 */
package provider.register;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

final class DefaultSensitiveWordProvider implements SensitiveWordProvider {

    @Override
    public void init() {
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String thirdId, String userToken, ResultCallback<String> callback) {

    }
}
