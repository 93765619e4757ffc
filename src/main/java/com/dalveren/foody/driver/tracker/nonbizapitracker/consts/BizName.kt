/*
 * Defines named business operations, each with a numeric id, a business name and an optional
 * scene. Ids are not unique: the four buyer prefetch entries all use 7020 and differ only by
 * bizName, so an id alone cannot identify them. The two ToB login entries share both bizName and
 * scene and differ only by id.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.consts

/**
 * scene defaults to null, which the geo, upload, chat and buyer prefetch entries keep.
 */
enum class BizName(val id: Int, val bizName: String, val scene: String? = null) {
    GEO(13000, "geo"),
    UPLOAD(13001, "upload"),
    CHAT_READ_MESSAGE(13002, "chat"),
    CHAT_GET_CONVERSATION_INFO(13003, "chat"),
    CHAT_GET_CONVERSATION_ID(13004, "chat"),

    DRIVER_BIZ_TOB_LOGIN(14010, "ToBLogin", "DriverToBLogin"),
    ACCEPT_ORDER(14011, "Order", "AcceptOrder"),
    UPLOAD_FILE(14012, "Upload", "DriverUploadFile"),
    WSS_PUSH_CHANNEL(14013, "Push", "DriverWSSPush"),
    WSS_PUSH_ONLINE_RECEIVED(14014, "Push", "DriverWSSPush"),
    WSS_PUSH_OFFLINE_RECEIVED(14015, "Push", "DriverWSSPush"),
    NOTISS_ONLINE_PUSH(14016, "Push", "DriverNotissPush"),
    NOTISS_OFFLINE_PUSH(14017, "Push", "DriverNotissPush"),
    GET_LOCATION(14018, "Location", "DriverGetLocation"),
    FACE_VERIFICATION(14019, "IV", "DriverFaceVerification"),
    GET_APP_CONFIG(14020, "Config", "DriverGetAppConfig"),
    GET_METADATA(14021, "Metadata", "DriverGetMetadata"),
    TOB_LOGIN_MANUAL(14022, "ToBLogin", "DriverToBLogin"),

    BUYER_PREFETCH_SEND(7020, "PrefetchRequestSent"),
    BUYER_PREFETCH_HIT(7020, "PrefetchCacheHit"),
    BUYER_PREFETCH_BUILD_FAILED(7020, "PrefetchRequestBuildFailed"),
    BUYER_PREFETCH_FAILED(7020, "PrefetchRequestFailed"),

    LOCATION_IPC(14023, "LocationIPC", "IPCResult");
}
