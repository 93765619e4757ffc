/*
 * Turns the integer code the native layer sends into a named Action by scanning the enum, so
 * callers can switch on names instead of numbers. Each constant keeps its code in value, and a
 * code with no constant resolves to NOT_FOUND instead of failing.
 */
package com.dalveren.shpssdk.util;

/**
 * The codes the native layer asks the Java side by (NativeBridge.queryAction and performAction):
 * 1 to 51 are queries, 101 to 105 are actions; any other code is NOT_FOUND.
 */
public final class ActionTypes {

    private ActionTypes() {
    }

    public enum Action {
        /**
         * -1 is the only negative code, so it can't clash with a real one; fromValue also returns
         * it for any code it doesn't know.
         */
        NOT_FOUND(-1),
        READ_AND_MARK(1),
        CHECK_SIGNATURE(2),
        CHECK_SIGNATURE_STRICT(3),
        GET_FIRST_KIND(4),
        GET_THIRD_KIND(5),
        GET_SECOND_KIND(6),
        GET_EXTENSION_TYPE(7),
        NOOP(8),
        GET_GLES_INFO(9),
        FROM_CERTIFICATE(10),
        SYNC_TIME(11),
        GET_APK_PATH(12),
        GET_FILE_NAMES(13),
        GET_PACKAGE_NAME(14),
        GET_DEVICE_NAMES(15),
        GET_WIFI_SSIDS(16),
        INVOKE_STATIC_BOOLEAN(17),
        INVOKE_STATIC_CONTEXT(18),
        CHECK_NATIVE_METHOD(19),
        GET_EXEC_OUTPUT_VALUES(20),
        IS_UNRESTRICTED(21),
        GET_LOCATED_ENTRY_VALUE(22),
        GET_LOCATED_FLAG_TEXT(23),
        GET_LOCATED_LIST_TEXT(24),
        GET_LOCATED_LIST_NAME(25),
        GET_LOCATED_BYTES_TEXT(26),
        GET_LOCATED_FIFTH_TEXT(27),
        GET_LOCATED_FIRST_TEXT(28),
        GET_LOCATED_FOURTH_TEXT(29),
        GET_LOCATED_THIRD_TEXT(30),
        GET_LOCATED_SECOND_TEXT(31),
        GET_LOCATED_INTEGER_ONE(32),
        GET_LOCATED_INTEGER_TWO(33),
        GET_LOCATED_INTEGER_FOUR(34),
        GET_LOCATED_INTEGER_THREE(35),
        GET_LOCATED_ENCODED_BYTES(36),
        GET_RISK_TOKEN_SERVER(37),
        GET_RUNNING_TASK_PACKAGES(38),
        GET_INPUT_METHOD_PACKAGES(39),
        GET_NETWORK_INTERFACE(40),
        GET_MOCK_LOCATION_STATUS(41),
        GET_OWN_SIGNATURE_HASH(42),
        GET_INSTALL_TIME_INFO(43),
        GET_SECURITY_STATUS_CODE(44),
        GET_PACKAGE_SIGNATURE_HASH(45),
        GET_RISK_TOKEN_EXTRA(46),
        GET_CACHED_TOKEN(47),
        HANDLE_INSTALL_DATA(48),
        REPORT_ACCESSIBILITY_SERVICES(49),
        READ_PROC_VALUES(50),
        /**
         * Codes jump from 50 to 101 here, so 51 to 100 have no constant and resolve to NOT_FOUND.
         */
        PUT_STRING(101),
        LIST_MEMBER_NAMES_STRICT(102),
        LIST_MEMBER_NAMES(103),
        SET_TOKEN_ASYNC(104),
        GET_SYSTEM_INFO(105);

        /**
         * The code that fromValue compares against, so each number has to stay unique across the
         * constants.
         */
        public final int value;

        Action(int value) {
            this.value = value;
        }

        /**
         * Scans values() in declaration order, which builds a fresh array on every call. Codes are
         * unique, so at most one constant matches: 102 gives LIST_MEMBER_NAMES_STRICT, while 0 or
         * 51 gives NOT_FOUND.
         */
        public static Action fromValue(int value) {
            for (Action action : values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return NOT_FOUND;
        }
    }
}
