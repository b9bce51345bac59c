/*
 * Keeps per-venue model archives (model<id>.zip) and identifier archives (identifiers<id>.zip) in
 * the app cache directory and finds them again by venue id, GPS position, scanned beacons or
 * floor. The GPS, beacon and venue-id lookups walk the files newest-modified first and go through
 * identifiersCache, so an archive is parsed into ModelIdentifiers once until it is replaced or
 * removed. Map bundles are unzipped into a -tmp directory and moved to an -update directory, which
 * checkVisioglobeUpdate later swaps into the live directory. The bundle descriptor JSON is kept
 * separately in the files directory.
 */
package com.ralberix.android.impl;

import android.content.Context;
import android.util.Log;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.model.Floor;
import com.ralberix.android.model.Model;
import com.ralberix.android.model.VisioglobeDescriptor;
import com.ralberix.android.webservice.ParseJSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ModelCache {
    /**
     * Keyed by bare file name. A null value records a failed load, so the file is not parsed
     * again. removeModel drops an entry, and storing a file under the same name drops the old
     * entry.
     */
    private static Map<String, ModelIdentifiers> identifiersCache = new HashMap<>();
    /**
     * Reads secret_code of the first map as a decimal int. Any failure, whether a null descriptor,
     * an empty map list or non-numeric text, is logged and returns 0, the same value a stored zero
     * gives.
     */
    private static int parseSecretCode(VisioglobeDescriptor descriptor) {
        int code = 0;
        try {
            code = Integer.parseInt(descriptor.maps.get(0).secret_code);
        }catch (Exception e){
            Log.e("YooBee", "Could not parse visioglobe secret code: " + e.getMessage());
        }
        return code;
    }
    /**
     * Uses containsKey rather than a null check on get, so a file whose earlier load failed
     * returns the cached null without being parsed again. Synchronized, so two threads never parse
     * an archive here at the same time.
     */
    private static synchronized ModelIdentifiers getOrLoadIdentifiers(File file, YooBeeConfiguration config) {
        if (!identifiersCache.containsKey(file.getName())) {
            try {
                ModelIdentifiers value = new ModelIdentifiers(config, file);
                identifiersCache.put(file.getName(), value);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("YooBee", "loadModel: Error loading model: " + file.getName());
                identifiersCache.put(file.getName(), null);
                return null;
            }
        }
        return identifiersCache.get(file.getName());
    }
    /**
     * Promotes a pending bundle to the live one. Renaming -update to -update-tmp first checks that
     * an update exists and moves it off the path storeVisioglobeBundle clears; if the rename
     * fails, the live bundle is left as it is. The live directory is deleted only after that
     * rename succeeds.
     */
    public static void checkVisioglobeUpdate(Context context, long venueId) {
        final File updateDir = visioglobeUpdateDir(context, venueId);
        final File tempDir = visioglobeUpdateTmpDir(context, venueId);
        if (!updateDir.renameTo(tempDir))
            return;

        // Was not canceled, delete old.
        final File oldDir = visioglobeBundle(context, venueId);
        Utils.delete(oldDir);

        // Rename new from update dir back to original.
        tempDir.renameTo(oldDir);
    }
    /**
     * Deletes each entry directly inside the cache directory. File.delete leaves non-empty
     * directories in place, and identifiersCache entries are not touched.
     */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        List<File> files = Arrays.asList(cacheDir.listFiles());
        System.err.println("Deleting " + files.size() + " files");
        for (File file : files) {
            file.delete();
        }
    }
    /**
     * Sorts by lastModified descending, so each loader's first match is the most recently stored
     * archive; files with mtimes 100 and 200 put the 200 file first. Files with equal times keep
     * their listing order, since Collections.sort is stable.
     */
    private static List<File> listFilesNewestFirst(Context context) {
        File cacheDir = context.getCacheDir();
        List<File> files = Arrays.asList(cacheDir.listFiles());
        Collections.sort(files, new Comparator<File>() {
            public int compareByModifiedDesc(File lhs, File rhs) {
                final long lhsModified = lhs.lastModified();
                final long rhsModified = rhs.lastModified();
                if (lhsModified < rhsModified)
                    return 1;
                if (lhsModified == rhsModified)
                    return 0;
                return -1;
            }

            @Override
            public int compare(File lhs, File rhs) {
                return compareByModifiedDesc(lhs, rhs);
            }
        });
        return files;
    }
    /**
     * Accepts only a descriptor with exactly one map, the map parseSecretCode later reads. Any
     * other count throws IllegalArgumentException before the file is touched.
     */
    private static synchronized void storeVisioglobeDescriptor(Context context, long venueId, VisioglobeDescriptor descriptor) throws IOException {
        if (descriptor.maps.size() != 1) {
            throw new IllegalArgumentException("visioglobe descriptor should contain 1 map");
        }

        final File descriptorFile = visioglobeDescriptorFile(context, venueId);
        descriptorFile.getParentFile().mkdirs();      // This creates the folder if it does not yet exist.
        if (!descriptorFile.exists())
            descriptorFile.createNewFile();
        // PrintWriter on a File truncates it, so the new JSON fully replaces the previous
        // descriptor.
        final PrintWriter writer = new PrintWriter(descriptorFile);
        prepareDescriptorForWrite(descriptor);
        writer.write(ParseJSON.toJson(descriptor));
        writer.close();
    }
    private static void prepareDescriptorForWrite(VisioglobeDescriptor descriptor) {
        // Nothing to convert: the descriptor is kept as the map server sent it, since the next
        // download compares its timestamp and readVisioglobeSecret parses its secret_code.
    }
    /**
     * Copies the stream into a sibling temp file, then deletes the target and renames the temp
     * file over it, so a failed copy leaves the previous archive intact. Dropping the cache entry
     * afterwards makes the next lookup parse the new archive. Errors are logged and not thrown, so
     * callers get no sign of failure.
     */
    private static void storeModelFile(File file, long venueId, InputStream input) {
        try {
            final int id = new Random().nextInt(10000);
            // The temp name ends in -<n>, not .zip, so the loaders' name filter never picks up a
            // half-written file.
            final File tmpFile = new File(file.getAbsolutePath() + "-" + id);
            String logString = "storeModel: storing model: " + file.getName();
            try (OutputStream output = new FileOutputStream(tmpFile)) {
                copyStream(input, output);
            } catch (IOException e) {
                // Removes the partial copy and rethrows to the outer catch, which skips the
                // replace step.
                tmpFile.delete();
                throw e;
            }
            // Deleted first because File.renameTo is not guaranteed to overwrite an existing file.
            if (file.exists()) {
                file.delete();
            }
            tmpFile.renameTo(file);
            identifiersCache.remove(file.getName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YooBee", "storeModel: Could not store model: " + venueId);
        }
    }
    /**
     * Copies in 1 KiB chunks until read returns -1 and closes neither stream. On a ZipInputStream,
     * read stops at the end of the current entry, which lets storeVisioglobeBundle call this once
     * per entry.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) != -1) {
            output.write(buf, 0, len);
        }

    }
    /**
     * Lives under the files directory rather than the cache directory, so clearCache does not
     * delete descriptors.
     */
    private static File visioglobeDescriptorFile(Context context, long venueId) {
        final File descriptorsDir = new File(context.getFilesDir(), "visioglobe-descriptors");
        return new File(descriptorsDir, String.valueOf(venueId) + ".json");
    }
    public static ModelIdentifiers loadIdentifiers(Context context, YooBeeConfiguration config, double latitude, double longitude, double altitude) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if ((file.getName().startsWith("model") || file.getName().startsWith("identifiers")) && file.getName().endsWith(".zip")) {
                ModelIdentifiers identifiers = getOrLoadIdentifiers(file, config);
                if (identifiers != null && identifiers.matchGps(latitude, longitude)) {
                    return identifiers;
                }
            }
        }
        return null;
    }

    /**
     * Only model archives are tried. If a matching archive's full Model fails to load, the error
     * is logged and the scan moves on to older files.
     */
    public static Model loadModel(Context context, YooBeeConfiguration config, double latitude, double longitude, double altitude) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if (file.getName().startsWith("model") && file.getName().endsWith(".zip")) {
                ModelIdentifiers identifiers = getOrLoadIdentifiers(file, config);
                if (identifiers != null && identifiers.matchGps(latitude, longitude)) {
                    try {
                        return new Model(config, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("YooBee", "loadModel: Error loading model: " + file.getName());
                    }
                }
            }
        }
        return null;
    }
    /**
     * Builds a full Model from each model archive in turn, without identifiersCache, and returns
     * the first whose venue contains the floor. A non-matching archive continues the scan, but a
     * read error breaks out and returns null without trying older archives.
     */
    public static Model loadModelWithFloor(Context context, YooBeeConfiguration config, long floorId) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if (file.getName().startsWith("model") && file.getName().endsWith(".zip")) {
                try {
                    Model model = new Model(config, file);
                    for (Floor floor : model.getVenue().getFloors()) {
                        if (floor.getId() == floorId) {
                            return model;
                        }
                    }
                    continue;
                } catch (IOException e) {
                    Log.e("YooBee", "loadModel: Error loading model: " + file.getName());
                }
                break;
            }
        }
        return null;
    }
    /**
     * Synchronized with the store methods, so a descriptor is never read while one is being
     * written. A null from the read is passed through.
     */
    public static synchronized VisioglobeDescriptor readVisioglobeDescriptor(Context context, long venueId) {
        final VisioglobeDescriptor descriptor = VisioglobeDescriptor.read(visioglobeDescriptorFile(context, venueId));
        if (descriptor != null) {
            prepareLoadedDescriptor(descriptor);
        }
        return descriptor;
    }
    /**
     * Returns 0 when no descriptor is stored, because parseSecretCode catches the failure on a
     * null descriptor.
     */
    public static int readVisioglobeSecret(Context context, long venueId) {
        VisioglobeDescriptor descriptor = readVisioglobeDescriptor(context, venueId);
        return parseSecretCode(descriptor);
    }
    private static void prepareLoadedDescriptor(VisioglobeDescriptor descriptor) {
        // Nothing to convert: prepareDescriptorForWrite stores the descriptor as it came.
    }
    /**
     * Removes only the model archive, not identifiers<id>.zip. Its cache entry is dropped so
     * lookups stop returning identifiers for a deleted file.
     */
    public static synchronized void removeModel(Context context, long venueId) {
        File file = getFile(context, venueId);
        if (file.exists()) {
            identifiersCache.remove(file.getName());
            file.delete();
        }
    }
    public static synchronized void storeModel(Context context, long venueId, InputStream input) {
        File file = getFile(context, venueId);
        storeModelFile(file, venueId, input);
    }
    /**
     * Uses the same temp-file replace as storeModel, under the identifiers<id>.zip name.
     */
    public static synchronized void storeModelIdentifiers(Context context, long venueId, InputStream input) {
        File file = getIdentifiersFile(context, venueId);
        storeModelFile(file, venueId, input);
    }
    /**
     * Runs in this order: clear the leftover -tmp directory, unzip into it, delete any pending
     * -update directory, move -tmp to -update, then write the descriptor. The live bundle is not
     * touched here. Any failure is logged and skips the remaining steps, so a failed unzip keeps
     * the earlier pending update and descriptor.
     */
    public static synchronized void storeVisioglobeBundle(Context context, VisioglobeDescriptor descriptor, long venueId, InputStream input) {
        final File tmpDir = visioglobeTmpDir(context, venueId);
        Utils.delete(tmpDir);
        try {
            try (final ZipInputStream zis = new ZipInputStream(input)) {
                final String tmpDirPath = tmpDir.getCanonicalPath();
                for (ZipEntry ze; (ze = zis.getNextEntry()) != null; ) {
                    final File target = new File(tmpDir, ze.getName());
                    // Reject entries that would be extracted outside the bundle directory.
                    final String targetPath = target.getCanonicalPath();
                    // The separator suffix stops a sibling path from passing the prefix test. With
                    // tmpDir /x/v-tmp, an entry ../v-tmp2/f resolves to /x/v-tmp2/f, which starts
                    // with /x/v-tmp but not with /x/v-tmp/.
                    if (!targetPath.equals(tmpDirPath) && !targetPath.startsWith(tmpDirPath + File.separator)) {
                        throw new IOException("Zip entry outside bundle directory: " + ze.getName());
                    }
                    if (ze.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // Archives may list files without their directory entries, so parent
                        // directories are created here.
                        target.getParentFile().mkdirs();
                        try (final OutputStream output = new FileOutputStream(target)) {
                            copyStream(zis, output);
                        }
                    }
                }
            }

            // Check if there is an 'update dir' to cancel.
            final File updateDir = visioglobeUpdateDir(context, venueId);
            final File temp = visioglobeUpdateTmpDir(context, venueId);
            if (updateDir.renameTo(temp))
                Utils.delete(temp);

            // Move the extracted bundle into the update dir.
            visioglobeTmpDir(context, venueId).renameTo(updateDir);

            // Written last, so an unzip failure leaves the stored descriptor unchanged.
            storeVisioglobeDescriptor(context, venueId, descriptor);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YooBee", "storeModel: Could not store visioglobe bundle: " + venueId);
        }
    }
    /**
     * Returns the newest model or identifiers archive that shares at least one MAC or beacon id
     * with the scan, or null if none does.
     */
    public static ModelIdentifiers loadIdentifiers(Context context, YooBeeConfiguration config, List<String> macAddresses, List<IBeaconId> uuids) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if ((file.getName().startsWith("model") || file.getName().startsWith("identifiers")) && file.getName().endsWith(".zip")) {
                ModelIdentifiers identifiers = getOrLoadIdentifiers(file, config);
                if (identifiers != null && identifiers.matchBeacons(macAddresses, uuids)) {
                    return identifiers;
                }
            }
        }
        return null;
    }
    /**
     * Matches on the venue id inside the parsed archive, not on the number in the file name.
     */
    public static ModelIdentifiers loadIdentifiers(Context context, YooBeeConfiguration config, long venueId) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if ((file.getName().startsWith("model") || file.getName().startsWith("identifiers")) && file.getName().endsWith(".zip")) {
                ModelIdentifiers identifiers = getOrLoadIdentifiers(file, config);
                if (identifiers != null && identifiers.venue.getId() == venueId) {
                    return identifiers;
                }
            }
        }
        return null;
    }
    /**
     * Unlike the GPS variant, a load error on the first beacon match returns null instead of
     * trying older archives.
     */
    public static Model loadModel(Context context, YooBeeConfiguration config, List<String> macAddresses, List<IBeaconId> uuids) {
        List<File> files = listFilesNewestFirst(context);
        for (File file : files) {
            if (file.getName().startsWith("model") && file.getName().endsWith(".zip")) {
                ModelIdentifiers identifiers = getOrLoadIdentifiers(file, config);
                if (identifiers != null && identifiers.matchBeacons(macAddresses, uuids)) {
                    try {
                        return new Model(config, file);
                    } catch (IOException e) {
                        Log.e("YooBee", "loadModel: Error loading model: " + file.getName());
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Opens model<id>.zip directly, without scanning or caching.
     */
    public static Model loadModel(Context context, YooBeeConfiguration config, long venueId) {
        File file = getFile(context, venueId);
        if (file.exists() && file.canRead()) {
            try {
                return new Model(config, file);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("YooBee", "loadModel: Error loading model: " + file.getName());
            }
        }
        return null;
    }

    /**
     * Returns an open stream that the caller has to close, or null if the file is missing or
     * unreadable.
     */
    public static InputStream loadModel(Context context, long venueId) {
        File file = getFile(context, venueId);
        if (file.exists() && file.canRead()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("YooBee", "loadModel: Could read model: " + venueId);
            }
        }
        return null;
    }
    /**
     * Holds the pending bundle, written by storeVisioglobeBundle and promoted by
     * checkVisioglobeUpdate.
     */
    private static File visioglobeUpdateDir(Context context, long venueId) {
        return new File(context.getExternalFilesDir(null), "visioglobe-data" + String.valueOf(venueId) + "-update/");
    }
    /**
     * The model prefix and .zip suffix are what the scanning loaders filter on.
     */
    public static File getFile(Context context, long venueId) {
        return new File(context.getCacheDir(), "model" + String.valueOf(venueId) + ".zip");
    }
    public static File getIdentifiersFile(Context context, long venueId) {
        return new File(context.getCacheDir(), "identifiers" + String.valueOf(venueId) + ".zip");
    }
    private static File visioglobeUpdateTmpDir(Context context, long venueId) {
        return new File(context.getExternalFilesDir(null), "visioglobe-data" + String.valueOf(venueId) + "-update-tmp/");
    }

    /**
     * Unzip target, cleared at the start of each storeVisioglobeBundle call.
     */
    private static File visioglobeTmpDir(Context context, long venueId) {
        return new File(context.getExternalFilesDir(null), "visioglobe-data" + String.valueOf(venueId) + "-tmp/");
    }
    /**
     * Live bundle directory, which checkVisioglobeUpdate deletes and replaces.
     */
    public static File visioglobeBundle(Context context, long venueId) {
        return new File(context.getExternalFilesDir(null), "visioglobe-data" + String.valueOf(venueId) + "/");
    }
}
