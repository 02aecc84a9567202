/*
 * Identifies the device's vendor ROM once, when the class loads, and caches the answer in romType
 * for getRom. detectRom runs the getprop command and parses its output with Properties. It then
 * tests vendor-specific property keys in a fixed order, and the first vendor whose keys are
 * present wins. For several vendors it also parses a version string and its leading integer into
 * the chosen ROM constant. If no marker matches, a few generic properties serve as a fallback;
 * anything still unmatched, or an IOException, leaves Other.
 */
package com.common.common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OSUtils {


    /**
     * In each pattern, group 1 captures the rest of the value after the vendor prefix, provided it
     * contains a digit or dot; e.g. EmotionUI_9.1.0 yields 9.1.0.
     */
    private static final Pattern emuiPattern = Pattern.compile("EmotionUI_(.*[\\d.]+.*)");
    private static final Pattern flymePattern = Pattern.compile("Flyme[^\\d]*([\\d.]+.*)[^\\d]*");
    private static final Pattern colorOsPattern = Pattern.compile("ColorOS(.*[\\d.]+.*)");
    private static final Pattern genericVersionPattern = Pattern.compile("(.*[\\d.]+.*)[^\\d]*");
    private static final Pattern amigoPattern = Pattern.compile("amigo(.*[\\d.]+.*)[a-zA-Z]*");
    /**
     * Declared after the patterns because static fields initialise in order and detectRom uses
     * them; detection therefore runs once per class load.
     */
    private static final OSUtils.ROM romType = detectRom();

    public OSUtils() {
    }

    public static OSUtils.ROM getRom() {
        return romType;
    }

    /**
     * getprop wraps values in square brackets, so values are passed through here, e.g. [9.1.0]
     * becomes 9.1.0.
     */
    private static String stripBrackets(String value) {
        return value.replace("[", "").replace("]", "");
    }

    private static OSUtils.ROM detectRom() {
        // Other is the answer when nothing matches or getprop fails.
        OSUtils.ROM result = OSUtils.ROM.Other;

        try {
            // An IOException from starting the command or reading its output is caught below and
            // yields Other.
            Process process = Runtime.getRuntime().exec("getprop");
            Properties props = new Properties();
            // Properties ends a key at the first colon, so a getprop line [ro.x]: [1] stores key
            // [ro.x] with value [1]. That is why every lookup uses bracketed keys.
            props.load(new InputStreamReader(process.getInputStream()));
            String propValue;
            // Each nested level tests one vendor's marker keys in the order MIUI, EMUI, Flyme,
            // FuntouchOS, EUI, AmigoOS, Sony, YuLong, Sense, LG, Lenovo. The first match is chosen
            // and later ones are never checked.
            if (!props.containsKey("[ro.miui.ui.version.name]") && !props.containsKey("[ro.miui.ui.version.code]")) {
                if (!props.containsKey("[ro.build.version.emui]") && !props.containsKey("[ro.build.hw_emui_api_level]") && !props.containsKey("[ro.confg.hw_systemversion]")) {
                    Matcher flymeMatcher;
                    if (!props.containsKey("[ro.meizu.setupwizard.flyme]") && !props.containsKey("[ro.flyme.published]")) {
                        if (!props.containsKey("[ro.vivo.os.name]") && !props.containsKey("[ro.vivo.os.version]") && !props.containsKey("[ro.vivo.os.build.display.id]")) {
                            if (!props.containsKey("[ro.letv.release.version]") && !props.containsKey("[ro.product.letv_name]") && !props.containsKey("[ro.product.letv_model]")) {
                                Matcher amigoMatcher;
                                if (!props.containsKey("[ro.gn.gnromvernumber]") && !props.containsKey("[ro.gn.amigo.systemui.support]")) {
                                    if (!props.containsKey("[ro.sony.irremote.protocol_type]") && !props.containsKey("[ro.sony.fota.encrypteddata]")) {
                                        if (!props.containsKey("[ro.yulong.version.release]") && !props.containsKey("[ro.yulong.version.tag]")) {
                                            if (!props.containsKey("[htc.build.stage]") && !props.containsKey("[ro.htc.bluetooth.sap]")) {
                                                if (!props.containsKey("[ro.lge.swversion]") && !props.containsKey("[ro.lge.swversion_short]") && !props.containsKey("[ro.lge.factoryversion]")) {
                                                    if (!props.containsKey("[ro.lenovo.device]") && !props.containsKey("[ro.lenovo.platform]") && !props.containsKey("[ro.lenovo.adb]")) {
                                                        // Fallback when no vendor marker exists: only the
                                                        // first present key of display.id, base_os and
                                                        // clientidbase is inspected. A display.id without
                                                        // Flyme or amigo therefore ends in Other, even if
                                                        // clientidbase would match.
                                                        if (props.containsKey("[ro.build.display.id]")) {
                                                            propValue = stripBrackets(props.getProperty("[ro.build.display.id]"));
                                                            if (!TextUtils.isEmpty(propValue)) {
                                                                // contains is case-sensitive, so a lowercase flyme
                                                                // matches neither check.
                                                                if (propValue.contains("Flyme")) {
                                                                    return OSUtils.ROM.Flyme;
                                                                }

                                                                if (propValue.contains("amigo")) {
                                                                    return OSUtils.ROM.AmigoOS;
                                                                }
                                                            }
                                                        } else if (props.containsKey("[ro.build.version.base_os]")) {
                                                            // Reached only when display.id is absent; both
                                                            // substring checks are case-sensitive.
                                                            propValue = stripBrackets(props.getProperty("[ro.build.version.base_os]"));
                                                            if (!TextUtils.isEmpty(propValue)) {
                                                                if (propValue.contains("OPPO")) {
                                                                    return OSUtils.ROM.ColorOS;
                                                                }

                                                                if (propValue.contains("samsung")) {
                                                                    return OSUtils.ROM.SamSung;
                                                                }
                                                            }
                                                        } else if (props.containsKey("[ro.com.google.clientidbase]")) {
                                                            propValue = stripBrackets(props.getProperty("[ro.com.google.clientidbase]"));
                                                            // Exact, case-sensitive comparisons; any other
                                                            // client id leaves Other.
                                                            if ("android-xiaomi".equals(propValue)) {
                                                                return OSUtils.ROM.MIUI;
                                                            }
                                                            if ("android-oppo".equals(propValue)) {
                                                                return OSUtils.ROM.ColorOS;
                                                            }
                                                            if ("android-vivo".equals(propValue)) {
                                                                return OSUtils.ROM.FuntouchOS;
                                                            }
                                                            if ("android-samsung".equals(propValue)) {
                                                                return OSUtils.ROM.SamSung;
                                                            }
                                                            if ("android-sonyericsson".equals(propValue)) {
                                                                return OSUtils.ROM.Sony;
                                                            }

                                                            if ("android-coolpad".equals(propValue)) {
                                                                return OSUtils.ROM.YuLong;
                                                            }
                                                            if ("android-htc-rev".equals(propValue)) {
                                                                return OSUtils.ROM.Sense;
                                                            }

                                                            if ("android-lenovo".equals(propValue)) {
                                                                return OSUtils.ROM.Lenovo;
                                                            }

                                                            if ("android-gionee".equals(propValue)) {
                                                                return OSUtils.ROM.AmigoOS;
                                                            }
                                                        }
                                                    } else {
                                                        // The marker-only vendors Lenovo, LG, Sense, YuLong
                                                        // and Sony get no version from this method, so their
                                                        // getVersion stays null and getBaseVersion stays -1.
                                                        result = OSUtils.ROM.Lenovo;
                                                    }
                                                } else {
                                                    result = OSUtils.ROM.LG;
                                                }
                                            } else {
                                                result = OSUtils.ROM.Sense;
                                            }
                                        } else {
                                            result = OSUtils.ROM.YuLong;
                                        }
                                    } else {
                                        result = OSUtils.ROM.Sony;
                                    }
                                } else {
                                    // AmigoOS reads its version from display.id; e.g. amigo3.5.1
                                    // gives version 3.5.1 and base 3. A value without the amigo
                                    // prefix returns early with no version.
                                    result = OSUtils.ROM.AmigoOS;
                                    if (props.containsKey("[ro.build.display.id]")) {
                                        propValue = stripBrackets(props.getProperty("[ro.build.display.id]"));
                                        amigoMatcher = amigoPattern.matcher(propValue);
                                        if (!TextUtils.isEmpty(propValue)) {
                                            if (!amigoMatcher.find()) {
                                                return result;
                                            }

                                            try {
                                                String version = amigoMatcher.group(1);
                                                result.setVersion(version);
                                                // A parse failure, such as a version starting with a
                                                // dot, is printed and leaves the version set but
                                                // baseVersion at -1.
                                                result.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // EUI uses the generic pattern, whose group 1 is the whole value
                                // when it holds any digit or dot. For example, 5.8.0 gives base 5,
                                // while 5a fails the parse and keeps base -1.
                                result = OSUtils.ROM.EUI;
                                Matcher matcher;
                                if (props.containsKey("[ro.letv.release.version]")) {
                                    propValue = stripBrackets(props.getProperty("[ro.letv.release.version]"));
                                    matcher = genericVersionPattern.matcher(propValue);
                                    if (!TextUtils.isEmpty(propValue)) {
                                        if (!matcher.find()) {
                                            return result;
                                        }

                                        try {
                                            String version = matcher.group(1);
                                            result.setVersion(version);
                                            result.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            result = OSUtils.ROM.FuntouchOS;
                            if (props.containsKey("[ro.vivo.os.version]")) {
                                propValue = stripBrackets(props.getProperty("[ro.vivo.os.version]"));
                                if (!TextUtils.isEmpty(propValue)) {
                                    // FuntouchOS accepts only values starting with a digit or dot;
                                    // e.g. 3.0 gives base 3. Anything else returns early without a
                                    // version.
                                    if (!propValue.matches("[\\d.]+.*")) {
                                        return result;
                                    }

                                    try {
                                        result.setVersion(propValue);
                                        result.setBaseVersion(Integer.parseInt(propValue.split("\\.")[0]));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        result = OSUtils.ROM.Flyme;
                        if (props.containsKey("[ro.build.display.id]")) {
                            propValue = stripBrackets(props.getProperty("[ro.build.display.id]"));
                            flymeMatcher = flymePattern.matcher(propValue);
                            if (!TextUtils.isEmpty(propValue)) {
                                if (!flymeMatcher.find()) {
                                    return result;
                                }

                                try {
                                    String version = flymeMatcher.group(1);
                                    result.setVersion(version);
                                    result.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    result = OSUtils.ROM.EMUI;
                    Matcher emuiMatcher;
                    if (props.containsKey("[ro.build.version.emui]")) {
                        propValue = stripBrackets(props.getProperty("[ro.build.version.emui]"));
                        // Example: EmotionUI_9.1.0 yields version 9.1.0 and base 9. A value
                        // without the EmotionUI_ prefix returns with no version. Only the emui key
                        // is read, so a device detected through the other two markers keeps no
                        // version.
                        emuiMatcher = emuiPattern.matcher(propValue);
                        if (!TextUtils.isEmpty(propValue)) {
                            if (!emuiMatcher.find()) {
                                return result;
                            }

                            try {
                                String version = emuiMatcher.group(1);
                                result.setVersion(version);
                                result.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                result = OSUtils.ROM.MIUI;
                if (props.containsKey("[ro.miui.ui.version.name]")) {
                    propValue = stripBrackets(props.getProperty("[ro.miui.ui.version.name]"));
                    // Requires a leading V or v followed by a digit. Splitting on that letter
                    // leaves the text after it: V12 gives base 12, while V12.5 fails parseInt and
                    // keeps base -1.
                    if (!TextUtils.isEmpty(propValue) && propValue.matches("[Vv]\\d+.*")) {
                        try {
                            result.setBaseVersion(Integer.parseInt(propValue.split("[Vv]")[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (props.containsKey("[ro.build.version.incremental]")) {
                    propValue = stripBrackets(props.getProperty("[ro.build.version.incremental]"));
                    propValue.matches(".*[\\d.]+.*");
                    // MIUI's version comes from the incremental build string, kept whole when it
                    // contains any digit or dot. The base version is set separately above, so
                    // either one may be missing.
                    if (!TextUtils.isEmpty(propValue) && propValue.matches(".*[\\d.]+.*")) {
                        result.setVersion(propValue);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each constant is one shared instance, so version data set by detectRom lives on the constant
     * itself and is seen by every holder of it.
     */
    public static enum ROM {
        MIUI,
        Flyme,
        EMUI,
        ColorOS,
        FuntouchOS,
        SmartisanOS,
        EUI,
        Sense,
        AmigoOS,
        _360OS,
        NubiaUI,
        H2OS,
        YunOS,
        YuLong,
        SamSung,
        Sony,
        Lenovo,
        LG,
        Google,
        Other;

        /**
         * -1 means no leading integer was parsed; version stays null until a vendor branch sets
         * it.
         */
        private int baseVersion = -1;
        private String version;

        private ROM() {
        }

        public int getBaseVersion() {
            return this.baseVersion;
        }

        public String getVersion() {
            return this.version;
        }

        /**
         * Package-private, so only code in this package can record a parsed version.
         */
        void setBaseVersion(int baseVersion) {
            this.baseVersion = baseVersion;
        }

        void setVersion(String version) {
            this.version = version;
        }
    }

}
