/*
 * A plain bean for a portal report. The report and Event keep every field private, each with a
 * getter and a setter. ThreadInfo and StacktraceElement take their values only in the constructor
 * and have no accessors, so outside code can reach those values only by reading fields
 * reflectively. Nothing is checked or copied: setters and constructors keep exactly what they are
 * given, and an object field that is never set stays null. Event's maps carry their figures as
 * Long or Integer values under string keys.
 */
package com.dalveren.luban.common.model.portal;

import java.util.List;
import java.util.Map;

/**
 * A portal report: the app and device it comes from and the events it carries, each named by its
 * type, with the threads (and their native frames) that raised it.
 */
public class PortalInfo {
    /**
     * Null until set. The getters hand back the stored map itself, so changes made through them
     * change the report.
     */
    private Map<String, String> appInfo;
    private Map<String, String> deviceInfo;
    private List<Event> events;

    public Map<String, String> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(Map<String, String> appInfo) {
        this.appInfo = appInfo;
    }

    public Map<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(Map<String, String> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Stores the caller's list, not a copy, so events the caller adds to that list later are part
     * of the report too.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * One event. Its setters take any value, null included, because nothing checks them.
     */
    public static class Event {
        private String eventId;
        /**
         * A primitive, so an event never given a timestamp reads 0 rather than null; handled
         * likewise reads false.
         */
        private long timestamp;
        private String level;
        private String eventKey;
        private List<ThreadInfo> threads;
        private boolean handled;
        private String sessionId;
        private String userId;
        private String pageName;
        private String appState;
        private Map<String, Long> memoryInfo;
        private Map<String, Long> diskInfo;
        private String networkType;
        private Map<String, Integer> batteryInfo;
        private String eventType;
        private Map<String, String> extraInfo;

        public String getEventId() { return eventId; }
        public void setEventId(String eventId) { this.eventId = eventId; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getEventKey() { return eventKey; }
        public void setEventKey(String eventKey) { this.eventKey = eventKey; }
        public List<ThreadInfo> getThreads() { return threads; }
        public void setThreads(List<ThreadInfo> threads) { this.threads = threads; }
        public boolean getHandled() { return handled; }
        public void setHandled(boolean handled) { this.handled = handled; }
        public String getSessionId() { return sessionId; }
        public void setSessionId(String sessionId) { this.sessionId = sessionId; }
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getPageName() { return pageName; }
        public void setPageName(String pageName) { this.pageName = pageName; }
        public String getAppState() { return appState; }
        public void setAppState(String appState) { this.appState = appState; }
        public Map<String, Long> getMemoryInfo() { return memoryInfo; }
        public void setMemoryInfo(Map<String, Long> memoryInfo) { this.memoryInfo = memoryInfo; }
        public Map<String, Long> getDiskInfo() { return diskInfo; }
        public void setDiskInfo(Map<String, Long> diskInfo) { this.diskInfo = diskInfo; }
        public String getNetworkType() { return networkType; }
        public void setNetworkType(String networkType) { this.networkType = networkType; }
        public Map<String, Integer> getBatteryInfo() { return batteryInfo; }
        public void setBatteryInfo(Map<String, Integer> batteryInfo) { this.batteryInfo = batteryInfo; }
        public String getEventType() { return eventType; }
        public void setEventType(String eventType) { this.eventType = eventType; }
        public Map<String, String> getExtraInfo() { return extraInfo; }
        public void setExtraInfo(Map<String, String> extraInfo) { this.extraInfo = extraInfo; }
    }

    /** One thread of an event: its name, whether it raised the event, and its frames, innermost first. */
    public static class ThreadInfo {
        private String name;
        /**
         * Set only here. With no setter, a thread's flag cannot change after construction.
         */
        private boolean current;
        private String extra;
        private List<StacktraceElement> stacktrace;

        /**
         * Keeps the stacktrace list as given, so an empty or null list is stored the same way.
         */
        public ThreadInfo(String name, boolean current, String extra, List<StacktraceElement> stacktrace) {
            this.name = name;
            this.current = current;
            this.extra = extra;
            this.stacktrace = stacktrace;
        }
    }

    /** One native frame, as the native monitors hand it over: the library, its symbol and the offset in it. */
    public static class StacktraceElement {
        private String library;
        private String symbol;
        /**
         * Kept as a long, so a 64-bit offset fits without being cut.
         */
        private long pc;

        /**
         * Takes library, symbol and offset in that order, and stores each as it comes, null
         * strings included.
         */
        public StacktraceElement(String library, String symbol, long pc) {
            this.library = library;
            this.symbol = symbol;
            this.pc = pc;
        }
    }
}
