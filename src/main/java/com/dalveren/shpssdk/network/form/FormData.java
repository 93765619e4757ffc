package com.dalveren.shpssdk.network.form;

import java.io.File;
import java.util.IdentityHashMap;

/**
 * The fields of a form body: text fields and file fields, in maps keyed by field so that a name
 * may repeat.
 */
public class FormData {
    private final IdentityHashMap<FormField, String> params = new IdentityHashMap<>();
    private final IdentityHashMap<FormField, File> files = new IdentityHashMap<>();

    public FormData put(String name, String value) {
        params.put(new FormField(name), value);
        return this;
    }

    public FormData put(String name, File file) {
        files.put(new FormField(name), file);
        return this;
    }

    public IdentityHashMap<FormField, String> getParams() {
        return params;
    }

    public IdentityHashMap<FormField, File> getFiles() {
        return files;
    }

    public static class FormField {
        private final String name;

        public FormField(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
