/*
 * Resolves types from name strings and checks whether named fields or methods exist on them.
 * checkMemberSignature splits a delimited signature into a class name, a member name and optional
 * parameter type names, resolves each through resolveClass, then searches the class and its
 * superclasses with hasMemberInHierarchy. listMemberNames resolves a class the same way and
 * returns the names of its own declared members that contain any of a set of lowercased filter
 * tokens. resolveClass accepts three forms: one-character primitive codes, a prefixed Context
 * constant name resolved to the class of that system service, and ordinary names trimmed and
 * rewritten before Class.forName. Failures are logged and become null, false or an empty list.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

    public static Class resolveClass(final Context context, String clazzPath) {
        // Empty input, unknown one-character codes and failed lookups all give null.
        if (TextUtils.isEmpty(clazzPath)) {
            return null;
        }

        final int length = clazzPath.length();
        // Single-character names resolve to primitive classes only
        if (length == 1) {
            // For a one-character string hashCode equals that character's code, so the switch
            // narrows the choice and the equals check against the decoded constant confirms it.
            switch (clazzPath.hashCode()) {
                case 67:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? char.class : null;
                case 68:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? double.class : null;
                case 70:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? float.class : null;
                case 83:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? short.class : null;
                case 90:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? boolean.class : null;
                case 73:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? int.class : null;
                case 74:
                    return clazzPath.equals(HexXorCodec.decrypt("", "")) ? long.class : null;
                default:
                    return null;
            }
        }

        // In this form the remainder names a static field of Context; its String value is passed
        // to getSystemService and the runtime class of the service is returned. This branch always
        // returns, so the trimming below never applies to it, and a null context gives null.
        if (clazzPath.startsWith(HexXorCodec.decrypt("", ""))) {
            clazzPath = clazzPath.substring(1);
            try {
                final Object service = ReflectUtil.getStaticField(Context.class, clazzPath);
                if (context != null && service instanceof String) {
                    final Object serviceObj = context.getSystemService((String) service);
                    if (serviceObj != null) {
                        return serviceObj.getClass();
                    }
                }
            } catch (final Throwable error) {
                error.printStackTrace();
            }
            return null;
        }

        // At most one leading and one trailing character are stripped, each only if it matches its
        // decoded constant.
        if (clazzPath.startsWith(HexXorCodec.decrypt("", ""))) {
            clazzPath = clazzPath.substring(1);
        }
        if (clazzPath.endsWith(HexXorCodec.decrypt("", ""))) {
            clazzPath = clazzPath.substring(0, clazzPath.length() - 1);
        }

        // replaceAll treats the first decoded constant as a regular expression, not literal text.
        clazzPath = clazzPath.replaceAll(HexXorCodec.decrypt("", ""), HexXorCodec.decrypt("", ""));
        try {
            return Class.forName(clazzPath);
        } catch (final Throwable error) {
            error.printStackTrace();
        }

        return null;
    }

    /**
     * Searches declared members of any visibility, climbing getSuperclass until a match or until
     * the chain passes its root and clazz is null, which returns false.
     */
    private static boolean hasMemberInHierarchy(
            final Class<?> clazz,
            final String memberName,
            final List<Class> paramTypes,
            final boolean isMethod) {
        if (clazz == null || TextUtils.isEmpty(memberName)) {
            return false;
        }

        try {
            if (!isMethod) {
                try {
                    clazz.getDeclaredField(memberName);
                } catch (final NoSuchFieldException e) {
                    // Field lookups ignore parameter types, so null is passed upward.
                    return hasMemberInHierarchy(
                            clazz.getSuperclass(),
                            memberName,
                            null,
                            false);
                }
            } else {
                try {
                    // For methods paramTypes must be non-null; an exception other than
                    // NoSuchMethodException, such as a NullPointerException, falls to the outer
                    // catch and counts as not found.
                    clazz.getDeclaredMethod(memberName, paramTypes.toArray(new Class[paramTypes.size()]));
                } catch (final NoSuchMethodException e) {
                    return hasMemberInHierarchy(
                            clazz.getSuperclass(),
                            memberName,
                            paramTypes,
                            true);
                }
            }

            return true;
        } catch (final Throwable error) {
            // Any other reflection failure counts as "not found"
        }

        return false;
    }

    public static List<String> listMemberNames(
            final Context context,
            final String className,
            final String filter,
            final boolean isMethod) {
        final List<String> result = new ArrayList<>();

        try {
            final Class clazz = ReflectionUtils.resolveClass(context, className);
            if (clazz == null) {
                return result;
            }

            // Only members declared on this class itself are listed, unlike checkMemberSignature,
            // which also looks at superclasses.
            final Member[] members = isMethod ? clazz.getDeclaredMethods() : clazz.getDeclaredFields();
            if (members.length <= 0) {
                return result;
            }

            // The filter is split on a decoded delimiter, which split treats as a regular
            // expression; empty tokens are dropped and the rest are lowercased and deduplicated.
            final String[] filters = TextUtils.isEmpty(filter) ? null : filter.split(HexXorCodec.decrypt("", ""));

            final List<String> filterTokens = new ArrayList<>();
            if (filters != null && filters.length > 0) {

                for (final String filterKey : filters) {
                    if (!TextUtils.isEmpty(filterKey)) {

                        if (!filterTokens.contains(filterKey.toLowerCase())) {
                            filterTokens.add(filterKey.toLowerCase());
                        }
                    }
                }
            }
            for (final Member member : members) {
                final String memberName = member.getName();
                if (TextUtils.isEmpty(memberName)) {
                    continue;
                }

                // With no tokens every named member passes; otherwise the match is a
                // case-insensitive substring test, so token "id" matches both "getId" and "idle".
                boolean hasFound = filterTokens.isEmpty();
                if (!hasFound) {
                    final String lowerName = memberName.toLowerCase();
                    for (final String key : filterTokens) {
                        if (lowerName.contains(key)) {
                            hasFound = true;
                            break;
                        }
                    }
                }

                // Overloaded methods share a name, so each name appears once, in declaration-array
                // order.
                if (hasFound && !result.contains(memberName)) {
                    result.add(memberName);
                }
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return result;
    }

    public static boolean checkMemberSignature(
            final Context context,
            final String signature,
            final boolean isMethod) {
        if (TextUtils.isEmpty(signature)) {
            return false;
        }

        try {
            // Tokens are [class, member, param types...]; at least two are required, and for
            // fields any tokens after the member name are ignored.
            final String[] tokens = signature.split(HexXorCodec.decrypt("", ""));
            if (tokens.length <= 1) {
                return false;
            }

            final Class clazzType = resolveClass(context, tokens[0]);
            if (clazzType == null) {
                return false;
            }

            final String memberName = tokens[1];
            if (TextUtils.isEmpty(memberName)) {
                return false;
            }

            final List<Class> paramTypes = new ArrayList<>();
            if (isMethod) {
                for (int i = 2; i < tokens.length; i++) {
                    // One unresolvable parameter type makes the whole signature fail rather than
                    // being skipped.
                    final Class paramClazz = resolveClass(context, tokens[i]);
                    if (paramClazz == null) {
                        return false;
                    }
                    paramTypes.add(paramClazz);
                }
            }

            return hasMemberInHierarchy(clazzType, memberName, paramTypes, isMethod);
        } catch (final Throwable error) {
            error.printStackTrace();
        }

        return false;
    }
}
