/*
 * Collects device, SIM, Wi-Fi and network identifiers for callers of DeviceInfoProvider, with each
 * getter querying an Android system service through UserApp.curApp() and most of them turning
 * failures into empty strings or false instead of throwing. Identifier getters gated by
 * privacy.PrivacyDialog return "" until privacy is granted, and the device id, subscriber id and
 * SIM serial also cache their first result in static fields. The MAC address comes from
 * getMacAddressByVersion, which picks a lookup strategy by SDK level and falls through interface
 * queries, system files and shell commands to a fixed placeholder. Country code resolution falls
 * back from the SIM, to the network or a system-property table, to the OS locale.
 */
package app.diagnostics;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.pay.R;
import com.common.route.deviceinfo.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Apart from the three static caches, instances hold no state, so every instance sees the same
 * cached values.
 */
public class DeviceInfoProviderImpl implements DeviceInfoProvider {
    /**
     * These three caches use null to mean "not fetched yet". Once a privacy-granted call below SDK
     * 29 has run, they keep whatever it stored, including "" when the restricted flag was set at
     * that moment, for the life of the process.
     */
    private static String deviceId = null;
    private static String subscriberId = null;
    private static String simSerialNumber = null;

    /**
     * Public entry to the whole-file read, used by the background MAC task to read the eth0
     * address file.
     */
    public static String readFile(String sFilePath) throws Exception {
        return readFileText(sFilePath);
    }



    /**
     * Reads the entire file through readAll and then closes the reader, so the caller receives the
     * complete text as one string.
     */
    private static String readFileText(String sFilePath) throws Exception {
        FileReader eFileReader = new FileReader(sFilePath);
        String sContent = readAll(eFileReader);
        eFileReader.close();
        return sContent;
    }
    /**
     * Reflection reaches the hidden android.os.SystemProperties.get(String) method. Any failure,
     * such as a missing class, a property shorter than three characters or a non-numeric prefix,
     * falls into the empty catch and yields null.
     */
    @SuppressLint("PrivateApi")
    private static String countryFromOperatorCode() {
        try {
            Method getMethod;
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            getMethod = SystemProperties.getMethod("get", String.class);
            // Only the first three characters of the property are parsed; for example "310260"
            // gives "310", which becomes 310 and maps to "US" in the switch below.
            int mcc = Integer.parseInt(((String) getMethod.invoke(SystemProperties, "ro.cdma.home.operator.numeric")).substring(0, 3));
            switch (mcc) {
                case 232:
                    return "AT";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 262:
                    return "DE";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 414:
                    return "MM";
                case 434:
                    return "UZ";
                case 450:
                    return "KR";
                case 455:
                    return "MO";
                case 460:
                    return "CN";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
                case 204:
                    return "NL";
                case 283:
                    return "AM";
            }
        } catch (Exception e) {
        }
        // Reached for any prefix not listed in the switch and after any exception, so callers must
        // handle null.
        return null;
    }
    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
    }

    /**
     * Any exception is logged and "" is returned, but a null from getMacAddress() is returned
     * unchanged.
     */
    private static String getMacFromWifiInfo() {
        String macSerial = "";
        try {
            macSerial = ((WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception ex) {
            UserAppHelper.logInfo("----->NetInfoManager", "getLocalMacAddressFromWifiInfo:"+ ex.toString());
        }
        return macSerial;
    }

    /**
     * Walks every interface and returns the first address that is not loopback and whose text form
     * has no colon. This skips IPv6 literals, so the result is in practice IPv4. Returns null when
     * nothing matches or enumeration fails.
     */
    private static InetAddress getLocalInetAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!(mInetAddress.isLoopbackAddress() || mInetAddress.getHostAddress().indexOf(":") != -1)) {
                        return mInetAddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends 4096-char chunks until read() returns -1. A read of 0 characters simply loops again,
     * and an empty source gives "".
     */
    private static String readAll(Reader eReader) throws Exception {
        StringBuilder eBuilder = new StringBuilder();
        char[] eBuffer = new char[4096];
        for (int iReadLen = eReader.read(eBuffer); iReadLen >= 0; iReadLen = eReader.read(eBuffer)) {
            eBuilder.append(eBuffer, 0, iReadLen);
        }
        return eBuilder.toString();
    }

    /**
     * Looks up the interface that owns the address from getLocalInetAddress. If no address was
     * found, or the interface has no hardware address, the resulting exception is swallowed and
     * null is returned.
     */
    private static String getInterfaceMacAddress() {
        String finalAddress = null;
        try {
            byte[] address = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer mac = new StringBuffer();
            for (int i = 0; i < address.length; i++) {
                if (i != 0) {
                    mac.append(':');
                }
                // Masking with 255 turns a signed byte into 0..255 before hex conversion, and
                // one-digit results are zero-padded; for example byte 0x05 becomes "5", then "05".
                String s = Integer.toHexString(address[i] & 255);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                mac.append(s);
            }
            finalAddress = mac.toString().toUpperCase();
        } catch (Exception e0) {
        }
        return finalAddress;
    }

    /**
     * Returns the first interface, in enumeration order, whose hardware address is non-empty.
     * Interfaces that throw are skipped, and the method returns null if none qualifies or the list
     * cannot be obtained.
     */
    private static String getMacFromAllInterfaces() {
        // List all network interfaces.
        Enumeration<NetworkInterface> interfaces=null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface network = interfaces.nextElement();
            byte[] macBytes;
            try {
                macBytes = network.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
                continue; // Skip this one and move to the next one.
            }
            String macAddress = formatMac(macBytes);
            if (macAddress != null) {
                return macAddress;
            }
        }
        return null;
    }
    /**
     * The first call usually returns "" because the lookup runs asynchronously. Later calls return
     * the value the background task saved under the "MacAddress" preference.
     */
    private static String getMacFromShellFile() {
        String macAddress = UserAppHelper.getPrefString("MacAddress", "");
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        // The shell read runs on the shared executor so the caller is never blocked. Nothing is
        // stored if any step throws.
        UserAppHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String str;
                LineNumberReader lnr = null;
                InputStreamReader ir = null;
                try {
                    Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                    ir = new InputStreamReader(pp.getInputStream());
                    lnr = new LineNumberReader(ir);
                    str = "";
                    String input = "";
                    // Only the first line of the cat output is used, trimmed; the loop breaks as
                    // soon as one line is read.
                    while (input != null) {
                        input = lnr.readLine();
                        if (input != null) {
                            input=input.trim();
                            str = input;
                            break;
                        }
                    }
                    // Fallback when wlan0 gave nothing. The file text is uppercased and cut to 17
                    // characters, the length of six hex pairs with five colons, and a shorter file
                    // makes substring throw so nothing is saved.
                    if(TextUtils.isEmpty(str)){
                        str = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                    }
                    UserAppHelper.setPrefString("MacAddress", str);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (lnr != null) {
                        try {
                            lnr.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (ir != null) {
                        try {
                            ir.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        });
        // The caller gets "" now even though a value may be cached moments later.
        return "";
    }

    /**
     * A null from runCommandFindLine means no output line contained "HWaddr", and the method then
     * returns the net_error string resource.
     */
    private static String getMacFromIfconfig() {
        String ifconfig = runCommandFindLine("busybox ifconfig", "HWaddr");
        if (ifconfig == null) {
            return UserApp.curApp().getString(R.string.net_error);
        }

        // Takes the text after "HWaddr" and drops the line's final character.
        if (ifconfig.length()>0 && ifconfig.contains("HWaddr")) {
            return ifconfig.substring(ifconfig.indexOf("HWaddr")+6, ifconfig.length() - 1);
        }
        return ifconfig;
    }

    /**
     * Returns the first output line that contains the filter, or null once output ends without a
     * match. Non-matching lines are concatenated into result, which is returned only when an
     * exception occurs.
     */
    private static String runCommandFindLine(String command, String fillter) {
        String result = "";
        String line;
        InputStreamReader in;
        try {
            Process pp = Runtime.getRuntime().exec(command);
            in =new InputStreamReader(pp.getInputStream());
            BufferedReader input = new BufferedReader(in);
            while (true) {
                line = input.readLine();
                if (line == null || line.contains(fillter)) {
                    break;
                }
                result = result + line;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return line;
    }

    /**
     * Below SDK 23 and at SDK 23 the single strategy's result is returned as is, even if empty.
     * Only SDK 24..33 tries a cascade, and anything above 33 goes straight to the placeholder.
     */
    private static String getMacAddressByVersion() {
        if (Build.VERSION.SDK_INT < 23) {
            UserAppHelper.logInfo("MacAddress","6.0以下");
            return getMacFromWifiInfo();
        } else if (Build.VERSION.SDK_INT < 24) {
            UserAppHelper.logInfo("MacAddress","6.0以上7.0以下");
            return getMacFromShellFile();
        } else if (Build.VERSION.SDK_INT <= 33) {
            UserAppHelper.logInfo("MacAddress","7.0以上");
            // Tries the address-bound interface first, then any interface with a hardware address,
            // then busybox ifconfig. Each step runs only when the previous one gave null or "".
            String macAddrss = getInterfaceMacAddress();
            if (!TextUtils.isEmpty(macAddrss)) {
                UserAppHelper.logInfo("MacAddress","7.0以上1");
                return macAddrss;
            }

            macAddrss = getMacFromAllInterfaces();
            if (!TextUtils.isEmpty(macAddrss)) {
                UserAppHelper.logInfo("MacAddress","7.0以上2");
                return macAddrss;
            }else{
                macAddrss = getMacFromIfconfig();
                if (!TextUtils.isEmpty(macAddrss)) {
                    UserAppHelper.logInfo("MacAddress","7.0以上3");
                    return macAddrss;
                }
            }
        }
        // Fixed placeholder used when no strategy applies or the SDK 24..33 cascade finds nothing.
        return "02:00:00:00:00:00";
    }
    /**
     * 获取第一个非回环、非链路本地的IP地址
     */
    private static String getLocalIpAddress() {
        String ipv4;
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    // Only loopback and link-local addresses are excluded here, so the returned
                    // address may be IPv6 if that interface is listed first.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        ipv4 = address.getHostAddress();
                        return ipv4;
                    }
                }

            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for a null or empty array, so getMacFromAllInterfaces can move on to the next
     * interface.
     */
    private static String formatMac(byte[] macBytes) {
        if (macBytes == null || macBytes.length == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (byte b : macBytes) {
            // With a Byte argument, %02X prints negative bytes as unsigned, so 0xFF prints "FF".
            // For bytes {0x0A, 0x1B} the builder holds "0A:1B:" before trimming.
            result.append(String.format(Locale.ENGLISH, "%02X:", b));
        }

        if (result.length() > 0) {
            // Removes the trailing colon, turning "0A:1B:" into "0A:1B".
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    @Override
    public String getDeviceId() {
        // From SDK 29 on, the method returns "" without checking privacy or touching the cache.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        // Without privacy consent, the method returns "" and leaves the cache unset, so a later
        // call after consent can still populate it.
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            if (deviceId == null) {
                String tempDeviceId = "";

                // When restricted, the TelephonyManager query is skipped and "" is cached for the
                // rest of the process.
                if (!privacy.PrivacyDialog.isRestricted()) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                        tempDeviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null from the platform is stored as "", so later calls return the cached value
                // without re-querying.
                deviceId = tempDeviceId == null ? "" : tempDeviceId;
            }
            return deviceId;
        }
        return "";
    }

    /**
     * No privacy gate. Any exception returns "", while a null from the platform passes through.
     */
    @Override
    public String getLine1Number() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same SDK cutoff, privacy gate, restriction check and one-time caching as
     * getDeviceId.
     */
    @Override
    public String getSubscriberId() {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            if (subscriberId == null) {
                String tempSubscriberId = "";
                if (!privacy.PrivacyDialog.isRestricted()) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                        tempSubscriberId = telephonyManager.getSubscriberId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                subscriberId = tempSubscriberId == null ? "" : tempSubscriberId;
            }
            return subscriberId;
        }
        return "";
    }


    /**
     * Any exception returns "".
     */
    @Override
    public String getNetworkOperatorName() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any exception reports false, so failures look the same as not roaming.
     */
    @Override
    public boolean isNetworkRoaming() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.isNetworkRoaming();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getOsCountryCode() {
        // Without privacy consent the method returns "" before any lookup or locale fallback.
        if (!privacy.PrivacyDialog.isPrivacyGranted()) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String countryCode = telephonyManager.getSimCountryIso();
                // Only a two-character ISO code is accepted; anything else moves on to the next
                // source.
                if (countryCode != null && countryCode.length() == 2) {
                    return countryCode.toLowerCase();
                }
                // A phone type of 2 is TelephonyManager.PHONE_TYPE_CDMA. In that case the country
                // comes from the system-property prefix table in countryFromOperatorCode, and
                // every other phone type uses the network's ISO code.
                if (telephonyManager.getPhoneType() == 2) {
                    countryCode = countryFromOperatorCode();
                } else {
                    countryCode = telephonyManager.getNetworkCountryIso();
                }
                if (countryCode != null && countryCode.length() == 2) {
                    return countryCode.toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Last resort is the OS locale country: the first entry of the locale list from SDK 24,
        // and the single configuration locale before that. It is lowercased and may be empty.
        String osLanguage = Build.VERSION.SDK_INT >= 24 ? UserApp.curApp().getResources().getConfiguration().getLocales().get(0).getCountry() : UserApp.curApp().getResources().getConfiguration().locale.getCountry();
        if (osLanguage.length() == 2) {
            return osLanguage.toLowerCase();
        }
        return osLanguage.toLowerCase();
    }

    @Override
    public String getAndroidId() {
        // A null from Settings or an exception both end as "".
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(UserApp.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (android_id == null) {
            android_id = "";
        }

        return android_id;
    }

    @Override
    public String getHardwareSerialNumber() {
        String serial = "";
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            try {
                serial = android.os.Build.SERIAL;
            } catch (Exception e) {
            }
            // A null serial, or the literal "unknown" in any letter case, is reported as "".
            // Without consent the method returns "" without reading Build.SERIAL.
            if (serial == null || serial.equalsIgnoreCase("unknown")) {
                serial = "";
            }
        }

        return serial;
    }

    @Override
    public String getReceivedSignalStrengthIndicator() {
        String rssi = "";
        try {
            WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The int RSSI is converted to text; for example -55 becomes "-55". Any failure leaves
            // "".
            rssi = wifiManager.getConnectionInfo().getRssi() + "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rssi;
    }

    @Override
    public String getBasicServiceSetID() {
        String basicServiceSetId = "";
        try {
            WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception leaves ""; otherwise the platform value is returned as is.
            basicServiceSetId = wifiManager.getConnectionInfo().getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return basicServiceSetId;
    }

    @Override
    public String getServiceSetID() {
        String serviceSetId = "";
        try {
            WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception leaves ""; otherwise the platform value is returned as is.
            serviceSetId = wifiManager.getConnectionInfo().getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serviceSetId;
    }

    @Override
    public String getSimSerialNumber() {
        // Same SDK cutoff, privacy gate and one-time caching as getDeviceId.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            if (simSerialNumber == null) {
                String tempSimSerialNumber = "";
                if (!privacy.PrivacyDialog.isRestricted()) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                        tempSimSerialNumber = telephonyManager.getSimSerialNumber();
                        // Keeps at most the first 20 characters; for example a 22-character serial
                        // loses its last 2.
                        if (tempSimSerialNumber != null && tempSimSerialNumber.length() > 20) {
                            tempSimSerialNumber = tempSimSerialNumber.substring(0, 20);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the other two caches, the value is stored without mapping null to "".
                simSerialNumber = tempSimSerialNumber;
            }
            return simSerialNumber;
        }

        return "";
    }

    @Override
    public String getSimOperator() {
        // Not cached, so every granted call queries the TelephonyManager again. Any exception
        // returns "".
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            String simOperator = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                simOperator = telephonyManager.getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return simOperator;
        }

        return "";
    }

    @Override
    public String getSimOperatorName() {
        // Not cached, so every granted call queries the TelephonyManager again. Any exception
        // returns "".
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            String simOperatorname = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) UserApp.curApp().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                simOperatorname = telephonyManager.getSimOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return simOperatorname;
        }

        return "";
    }

    @Override
    public String getMac() {
        String mac = getMacAddressByVersion();
        // Only results longer than 17 characters are shortened, and a null from the strategy
        // cascade is returned unchanged.
        if (mac != null && 17 < mac.length()) {
            mac = mac.substring(0, 16);
        }

        return mac;
    }

    @Override
    public String getIpAddress() {
        // Unlike the other getters, this method catches no exceptions, so a failing service lookup
        // reaches the caller.
        ConnectivityManager connectManager = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =  connectManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo gives the IPv4 address as a packed int, which formatIpAddress unpacks
                // byte by byte.
                int ipAddress = wifiInfo.getIpAddress();
                String IP = formatIpAddress(ipAddress);
                LogUtils.devDebug("wifi_ip地址为------"+IP);
                return IP;
            }
            // On mobile data the address comes from the interface scan, not the Wi-Fi service.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String localIP = getLocalIpAddress();
                LogUtils.devDebug("本地ip-----"+localIP);
                return localIP;
            }
        }
        // Returned when there is no active network or its type is neither Wi-Fi nor mobile.
        return "";

    }

}
