/*
 * Probes the running process through reflection and copies what it finds into a ParamBag.
 * runChecks clears the shared detectedNames set and results map, runs the class-loader probes, and
 * runs the stack-trace probe only if those report nothing. The first probe to return true makes
 * reportResults copy every collected entry into the bag. The class-loader probes visit four
 * loaders in turn: the system loader, its parent, this class's loader and that loader's parent.
 * For each one they scan its dex elements by name and then instantiate a class loaded by a decoded
 * name and read map fields on it. Separately, checkNativeMethod takes a JSON description of a
 * class member, resolves it reflectively and returns the spec's key when that member is native.
 */
package com.dalveren.shpssdk.util;

import android.text.TextUtils;

import com.dalveren.shpssdk.appinfo.ParamBag;
import com.dalveren.shpssdk.codec.HexXorCodec;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HookDetector {

    /**
     * Keys recorded by collectSuspiciousKeys, which reportResults later joins into a single result
     * entry; cleared at the start of every runChecks call.
     */
    private HashSet<String> detectedNames = new HashSet<>();
    /**
     * Result-code to value pairs that reportResults copies into the ParamBag; entries written by a
     * probe that returns false stay here until the next runChecks clears them.
     */
    private HashMap<String, String> results = new HashMap<>();
    /**
     * Values for NativeMethodSpec.methodType; only TYPE_CONSTRUCTOR is tested, and any other
     * value, including 0, is resolved as a method.
     */
    private static final int TYPE_FIELD = 1;
    private static final int TYPE_METHOD = 2;
    private static final int TYPE_CONSTRUCTOR = 3;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HookDetector instance;

    public static HookDetector getInstance() {
        if (instance == null) {
            synchronized (HookDetector.class) {
                if (instance == null) {
                    instance = new HookDetector();
                }
            }
        }
        return instance;
    }

    public boolean schedule(ParamBag paramBag) {
        return runChecks(paramBag);
    }

    /**
     * Callers of the shared instance reuse the same two collections, so clearing first keeps
     * entries from an earlier run out of this report. Returns true only after results have been
     * copied into paramBag; any Throwable is printed and gives false.
     */
    public boolean runChecks(ParamBag paramBag) {
        try {
            detectedNames.clear();
            results.clear();
            if (checkClassLoaders()) {
                reportResults(paramBag);
                return true;
            }
            if (checkStackTrace()) {
                reportResults(paramBag);
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Stops at the first loader and check that returns true. A null loader, such as a missing
     * parent, falls through because both helpers reject anything that is not a BaseDexClassLoader,
     * including null. An exception escaping a helper is swallowed here and ends the whole chain
     * with false.
     */
    private boolean checkClassLoaders() {
        try {
            ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
            if (scanDexElements(systemLoader)) return true;
            if (probeDexLoader(systemLoader)) return true;

            ClassLoader parent = systemLoader.getParent();
            if (scanDexElements(parent)) return true;
            if (probeDexLoader(parent)) return true;

            ClassLoader currentLoader = HookDetector.class.getClassLoader();
            if (scanDexElements(currentLoader)) return true;
            if (probeDexLoader(currentLoader)) return true;

            ClassLoader currentParent = (currentLoader != null) ? currentLoader.getParent() : null;
            if (scanDexElements(currentParent)) return true;
            if (probeDexLoader(currentParent)) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Loads a class by a decoded name through the given loader and creates an instance with its
     * no-arg constructor. Once the instance exists, the method returns true whether or not a map
     * key matched; only the result code written differs. A ClassNotFoundException gives false
     * unless its message quotes some other class name.
     */
    private boolean probeDexLoader(ClassLoader loader) {
        if (!(loader instanceof BaseDexClassLoader)) return false;

        HexXorCodec.decrypt("1110580419150158161B1104191F13590E071A061312582F071904101134041F131013", "uuvvvwwvw");
        try {
            Class<?> clazz = loader.loadClass(HexXorCodec.decrypt("11135B051A17035B161B1207181C115B0D071A0510135B2D051A04101237051C111210", "uvuwuuuuw"));
            Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object handler = ctor.newInstance();
            // A key containing either of these words makes collectSuspiciousKeys return true
            // immediately.
            String[] extraKeywords = new String[] {HexXorCodec.decrypt("041F1A061312", "wwuvvwwvv"), HexXorCodec.decrypt("121707101916", "uvuuwwvww")};
            // The calls short-circuit, so the second and third fields are read only when the
            // earlier ones produced no extra-word match.
            if (collectSuspiciousKeys(handler, HexXorCodec.decrypt("131E121B113616151E10", "uwwwuuwvv"), extraKeywords)
                    || collectSuspiciousKeys(handler, HexXorCodec.decrypt("1B10031E19123614161E10", "vuwvvvuuu"), extraKeywords)
                    || collectSuspiciousKeys(handler, HexXorCodec.decrypt("1619190403050016011A043416141F10", "uvwwwwuuu"), extraKeywords)) {
                results.put(HexXorCodec.decrypt("394544", "vwwwvvvuv"), HexXorCodec.decrypt("0D05190613125A1D1019051307", "uuvuvvwuu"));
                return true;
            }
            results.put(HexXorCodec.decrypt("394446", "vvuuwwuuv"), HexXorCodec.decrypt("0E0518061213581D121A051207", "vuwuwwuuw"));
            return true;
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // The class loaded but reflective creation failed; the exception's simple name is
            // stored, for example NoSuchMethodException when there is no no-arg constructor.
            results.put(HexXorCodec.decrypt("384545", "wwvwuwwwv"), e.getClass().getSimpleName());
            return true;
        } catch (ClassNotFoundException e) {
            // The missing class name is quoted in the exception message
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains(HexXorCodec.decrypt("131258051815035817191304181E135B0E0618041313592F051905121334051E131213", "wwvwwwuvv"))) {
                    return false;
                }
                // Takes the text between the first two double quotes. For the message a "x.Y" b:
                // first=2, start=3, last=6, so inner is x.Y. With no closing quote last is -1, and
                // the method falls through to false.
                int first = msg.indexOf('"');
                if (first >= 0) {
                    int start = first + 1;
                    int last = msg.indexOf('"', start);
                    if (start <= last) {
                        String inner = msg.substring(start, last);
                        // A quoted name equal to this decoded name returns false; any other name
                        // is recorded and returns true.
                        if (TextUtils.equals(HexXorCodec.decrypt("111058041A17015B141B1104191C11590D051A0613125B2D071A06101134041C111010", "uuvvuuwuu"), inner)) {
                            return false;
                        }
                        results.put(HexXorCodec.decrypt("38444F", "wvvuwvwvu"), inner);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Reads a field declared directly on the handler's class (getDeclaredField skips superclasses)
     * as a HashMap and inspects its lowercased keys. Only an extra-word match returns true. Other
     * matches are added to detectedNames and the scan goes on. A missing or inaccessible field
     * gives false. A value that is not a HashMap, or a key that is not a String, throws
     * ClassCastException, which propagates out of probeDexLoader.
     */
    private boolean collectSuspiciousKeys(Object handler, String fieldName, String... extraWords) {
        HashMap<String, ?> map = null;
        try {
            Field f = handler.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            map = (HashMap<String, ?>) f.get(handler);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }

        String A = HexXorCodec.decrypt("16181B59111A18101B10", "uwvwvuwww");
        String B = HexXorCodec.decrypt("1618185812191A11191059141811041A1F115B1018055B1A1A1514011E1A18", "uwuvuvuvu");
        String C = HexXorCodec.decrypt("141B1107181E125B191A1614011E1818", "uuuuwwvuu");

        HashMap<String, ?> firstLayerMap = map;
        // A null or empty map returns false before any key is looked at.
        if (firstLayerMap == null || firstLayerMap.isEmpty()) return false;

        Set<String> keys = firstLayerMap.keySet();
        for (String k : keys) {
            // The key is lowercased while the decoded needles are compared as they are, so only
            // needles written in lowercase can match.
            String key = k.toLowerCase();
            // A key containing any of these eight decoded substrings is skipped and never
            // recorded.
            if (key.contains(HexXorCodec.decrypt("141B1105191F125905000505180402", "uuuwvvvwv")) ||
                    key.contains(HexXorCodec.decrypt("1D1401170E5B", "wuwvvuuvw")) ||
                    key.contains(HexXorCodec.decrypt("161913071A1C11590012151C1C01", "wwwuuuuww")) ||
                    key.contains(HexXorCodec.decrypt("1C1400145900031E1B", "vuvuwuwww")) ||
                    key.contains(HexXorCodec.decrypt("171813071A1F1259001F12101001", "vvwuuvvww")) ||
                    key.contains(HexXorCodec.decrypt("04001859", "wuvwvuwwu")) ||
                    key.contains(HexXorCodec.decrypt("1F030205", "wwvuwuwvu")) ||
                    key.contains(HexXorCodec.decrypt("16191204181F130D59", "wwvvwvwuw"))) {
                continue;
            }
            // Keys containing A are recorded only when they also contain B, and they never reach
            // the C or extra-word checks.
            if (key.contains(A)) {
                if (key.contains(B)) {
                    detectedNames.add(key);
                }
                continue;
            }
            // A C match is recorded without ending the scan. HashMap iteration order is
            // unspecified, so which keys have been recorded before an extra-word match returns can
            // vary from run to run.
            if (key.contains(C)) detectedNames.add(key);
            if (extraWords != null && extraWords.length > 0) {
                for (String w : extraWords) {
                    if (key.contains(w)) {
                        detectedNames.add(key);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks the captured frames from the innermost one outward. The method returns true only when
     * a frame's class equals a decoded name, ignoring case. A class or method name containing A
     * stores an entry but returns false, which ends the walk. Because false skips reportResults,
     * that entry is never copied into the bag.
     */
    private boolean checkStackTrace() {
        try {
            // Thrown only to capture the current call stack
            throw new Exception("");
        } catch (Exception e) {
            try {
                String A = HexXorCodec.decrypt("0E0619061011", "vvvuuuuvv");
                for (StackTraceElement stack : e.getStackTrace()) {
                    if (stack != null) {
                        if (stack.getClassName().equalsIgnoreCase(HexXorCodec.decrypt("111059041A170358161B1105191C115B0E071A0612125B2D051904101135041C111213", "uuwvuuuvw"))) {
                            results.put(HexXorCodec.decrypt("384441", "wvuvwwuuv"), stack.getClassName());
                            return true;
                        }
                        if (stack.getClassName().contains(A)) {
                            results.put(HexXorCodec.decrypt("394543", "vwwvwvuww"), stack.getClassName());
                            return false;
                        }
                        if (stack.getMethodName().contains(A)) {
                            results.put(HexXorCodec.decrypt("384741", "wuuuwwuwu"), stack.getMethodName());
                            return false;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Reads a private field of BaseDexClassLoader, then an element array from the object held in
     * that field. It calls a getter on each element to obtain a name. The first name containing
     * either decoded substring (the second is lowercased before the test) records a result and
     * returns true. Any Throwable, such as a missing field or method, or a null element making
     * invoke fail, gives false.
     */
    private boolean scanDexElements(ClassLoader loader) {
        if (!(loader instanceof BaseDexClassLoader)) return false;
        HexXorCodec.decrypt("2E061A06131334071E1211105B1C1604", "vvuuvwvuw");
        try {
            Class<?> holderClass = Class.forName(HexXorCodec.decrypt("13141B001E1C5B060F0401121B5933100D2616011F3A1E0401", "wuwvwwuuv"));
            Class<?> elementClass = Class.forName(HexXorCodec.decrypt("11161B001F1D58050C0603121B5832130E2514031F3A1F0502523019121A131802", "uwwvvvvvu"));

            Method nameGetter = elementClass.getMethod(HexXorCodec.decrypt("03182502051C1910", "wwvvwuwww"));
            Field elementsField = holderClass.getDeclaredField(HexXorCodec.decrypt("13120D321A131B131B0304", "wwuwvvvvu"));
            elementsField.setAccessible(true);

            Field loaderField = BaseDexClassLoader.class.getDeclaredField(HexXorCodec.decrypt("0514031D391F0401", "uuwuuvwuu"));
            loaderField.setAccessible(true);

            Object holder = loaderField.get(loader);
            Object[] elements = (Object[]) elementsField.get(holder);
            // A null array leaves nothing to scan.
            if (elements == null) return false;
            for (Object element : elements) {
                String name = (String) nameGetter.invoke(element);
                if (name != null && (name.contains(HexXorCodec.decrypt("2E071904131335051F121013591C1605", "vwvwvwwwv"))
                        || name.contains(HexXorCodec.decrypt("2D051806101135041F1112125B1F1405", "uuwuuuwvv").toLowerCase()))) {
                    results.put(HexXorCodec.decrypt("394446", "vvuwuvuuu"), HexXorCodec.decrypt("0D06190413135A0616011E1A1E0503", "uvvwvwwvw"));
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * With a null bag the probes' findings are dropped. Recorded names are joined with a decoded
     * separator: for {a, b} the result is a, separator, b, in HashSet iteration order. The joined
     * string is put into results before the copy loop, so it reaches the bag along with the other
     * entries.
     */
    private void reportResults(ParamBag paramBag) {
        if (paramBag == null) return;
        if (!detectedNames.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String name : detectedNames) {
                if (sb.length() > 0) sb.append(HexXorCodec.decrypt("5B", "wwuwvvwww"));
                sb.append(name);
            }
            if (sb.length() > 0 && results != null) {
                results.put(HexXorCodec.decrypt("394742", "vvuvuwvvv"), sb.toString());
            }
        }

        if (results != null) {
            for (Map.Entry<String, String> entry : results.entrySet()) {
                paramBag.putEntry(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the empty string for empty input, unparseable JSON, or a member that cannot be
     * resolved or is not native. Otherwise it returns the spec's nativeKey, because this path
     * always passes recursive=false.
     */
    public String checkNativeMethod(String json) {
        if (TextUtils.isEmpty(json)) return "";
        NativeMethodSpec spec = parseConfig(json);
        if (spec == null) return "";
        return resolveNativeMethod(spec, false);
    }

    /**
     * Returns null when the text is not valid JSON; fromJson's own failures pass through
     * unchanged.
     */
    private NativeMethodSpec parseConfig(String json) {
        if (TextUtils.isEmpty(json)) return null;
        NativeMethodSpec spec = null;
        try {
            JSONObject root = new JSONObject(json);
            spec = fromJson(root);
        } catch (Exception e) {
            e.printStackTrace();
            return spec;
        }
        return spec;
    }

    /**
     * Reads five values under decoded keys. A missing or mistyped value throws before the spec is
     * created, so the method returns null. A failure while copying the array elements, such as a
     * null entry, instead returns a filled spec whose parameterTypes is still null.
     */
    private NativeMethodSpec fromJson(JSONObject json) {
        if (json == null) return null;
        NativeMethodSpec spec = null;
        try {
            String key = json.getString(HexXorCodec.decrypt("1E120C", "uwuuuwuuv"));
            String className = json.getString(HexXorCodec.decrypt("161B160C0F", "uwwvuuuuw"));
            String methodName = json.getString(HexXorCodec.decrypt("1A13021D1911", "wvvuvuwvu"));
            JSONArray paramArray = json.getJSONArray(HexXorCodec.decrypt("071707141A", "wvuuwuuuv"));
            int methodType = json.getInt(HexXorCodec.decrypt("030E0510", "wwuuuuwvw"));
            spec = new NativeMethodSpec();
            spec.setNativeKey(key);
            spec.setClassName(className);
            spec.setMethodName(methodName);
            spec.setMethodType(methodType);

            List<String> list = new ArrayList<>();
            // Element order is kept, because it is the parameter order used by the reflective
            // lookup.
            for (int i = 0; i < paramArray.length(); i++) {
                list.add(paramArray.getString(i));
            }
            spec.setParameterTypes(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spec;
    }

    /**
     * Replaces every occurrence of one decoded character with another in the class name before
     * calling Class.forName. Type 3 uses getConstructor, which finds only public constructors;
     * every other type uses getDeclaredMethod, which finds any visibility but only on that class.
     * A class that fails to load, a missing member or a null name is caught and returns the empty
     * string, as does a member that is not native.
     */
    private String resolveNativeMethod(NativeMethodSpec spec, boolean recursive) {
        if (spec == null) return "";
        try {
            String className = spec.getClassName().replace(HexXorCodec.decrypt("5A", "uwvwvwvwv"), HexXorCodec.decrypt("5B", "uuwwwuvwv"));
            Class<?> clazz = Class.forName(className);
            int methodType = spec.getMethodType();
            List<String> params = spec.getParameterTypes();

            if (methodType == TYPE_CONSTRUCTOR) {
                Constructor<?> ctor = (params == null || params.size() == 0)
                        ? clazz.getConstructor()
                        : clazz.getConstructor(toParameterTypes(params));

                if (Modifier.isNative(ctor.getModifiers())) {
                    // When recursive, returns the class name followed by a decoded suffix instead
                    // of the key.
                    return recursive ? className + HexXorCodec.decrypt("4B1C1B1C0149", "wuuuuwvuv") : NativeMethodSpec.keyOf(spec);
                }
            } else {
                Method method = (params == null || params.size() == 0)
                        ? clazz.getDeclaredMethod(spec.getMethodName())
                        : clazz.getDeclaredMethod(spec.getMethodName(), toParameterTypes(params));

                if (Modifier.isNative(method.getModifiers())) {
                    return recursive ? className + spec.getMethodName() : NativeMethodSpec.keyOf(spec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Eight decoded names map to primitive classes, and any other name goes through Class.forName,
     * whose ClassNotFoundException reaches resolveNativeMethod's catch. A null or empty list
     * returns null; both call sites pass only non-empty lists.
     */
    private static Class[] toParameterTypes(List<String> params) throws ClassNotFoundException {
        if (params == null || params.size() == 0) return null;
        List<Class> classes = new ArrayList<>();
        for (String type : params) {
            Class<?> cls;
            // Primitive type names map to their primitive classes, anything else is loaded by name
            if (type.equals(HexXorCodec.decrypt("1E1803", "wvwuvvwuv"))) {
                cls = int.class;
            } else if (type.equals(HexXorCodec.decrypt("19191810", "uvvwuuvwu"))) {
                cls = long.class;
            } else if (type.equals(HexXorCodec.decrypt("15181A1B131418", "wwuwvuvww"))) {
                cls = boolean.class;
            } else if (type.equals(HexXorCodec.decrypt("111802151910", "uwwwuuuvv"))) {
                cls = double.class;
            } else if (type.equals(HexXorCodec.decrypt("131B191401", "uwvuuuuvv"))) {
                cls = float.class;
            } else if (type.equals(HexXorCodec.decrypt("151D1405", "vuuwwvuuw"))) {
                cls = char.class;
            } else if (type.equals(HexXorCodec.decrypt("150E0312", "wwwwvvuvu"))) {
                cls = byte.class;
            } else if (type.equals(HexXorCodec.decrypt("041E1A0402", "wvuvvwvuv"))) {
                cls = short.class;
            } else {
                cls = Class.forName(type);
            }
            classes.add(cls);
        }

        // Passing an array of exactly the list's size makes toArray fill that array in place.
        Class[] out = new Class[classes.size()];
        classes.toArray(out);
        return out;
    }

    /**
     * Holder filled by fromJson. className, methodName, methodType and parameterTypes drive the
     * lookup, and nativeKey is the value checkNativeMethod returns on success.
     */
    public static class NativeMethodSpec {

        private String nativeKey;
        private String className;
        private String methodName;
        private List<String> parameterTypes;
        private int methodType;

        /**
         * Same value as getNativeKey; a null spec throws NullPointerException, though
         * resolveNativeMethod only calls this after rejecting null.
         */
        public static String keyOf(NativeMethodSpec spec) {
            return spec.nativeKey;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setNativeKey(String nativeKey) {
            this.nativeKey = nativeKey;
        }

        public void setParameterTypes(List<String> parameterTypes) {
            this.parameterTypes = parameterTypes;
        }

        public void setMethodType(int methodType) {
            this.methodType = methodType;
        }

        public int getMethodType() {
            return methodType;
        }

        public String getClassName() {
            return className;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getNativeKey() {
            return nativeKey;
        }

        public List<String> getParameterTypes() {
            return parameterTypes;
        }
    }
}
