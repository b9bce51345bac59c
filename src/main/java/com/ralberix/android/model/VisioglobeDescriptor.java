package com.ralberix.android.model;

import com.ralberix.android.impl.Utils;
import com.ralberix.android.webservice.ParseJSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * descriptor.json of a Visioglobe map bundle.
 */
public class VisioglobeDescriptor {
    public static class Map {
        public String timestamp;
        public String zip_file;
        public String secret_code;
    }

    public List<Map> maps;

    /**
     * Returns null when the file is missing or can't be parsed.
     */
    public static VisioglobeDescriptor read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            return ParseJSON.parseObject(Utils.resourceToString(input), VisioglobeDescriptor.class);
        } catch (Exception e) {
            return null;
        }
    }
}
