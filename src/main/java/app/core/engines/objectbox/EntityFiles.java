package app.core.engines.objectbox;

import app.core.AIOApp;
import app.core.engines.video_parser.parsers.VideoInfo;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import serialization.registry.SerializerRegistry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The binary (.dat) and JSON file forms shared by the stored models: a .dat file holds the object
 * in the app's FST form (SerializerRegistry, which DownloadModelLoader reads), in the app's files
 * folder, next to the JSON copy of the same name.
 */
public final class EntityFiles {
    private EntityFiles() {
    }

    /**
     * The JSON codec of the stored models. Relation lists (VideoInfo.videoFormats) and store
     * handles are left out: the formats are saved in their own box.
     */
    public static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return ToMany.class.isAssignableFrom(f.getDeclaredClass())
                            || BoxStore.class.isAssignableFrom(f.getDeclaredClass())
                            || (f.getDeclaringClass() == VideoInfo.class && f.getName().equals("videoFormats"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /** Saves and loads of the models run here, one at a time, in the order asked. */
    private static final ExecutorService storageExecutor = Executors.newSingleThreadExecutor(task -> {
        // A daemon thread, so a pending save never keeps the process alive.
        Thread thread = new Thread(task, "entity-storage");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInBackground(Runnable task) {
        storageExecutor.execute(task);
    }

    public static Gson getGson() {
        return gson;
    }

    /** The folder the .dat and .json copies live in. */
    public static File dataFolder() {
        return AIOApp.instance.getFilesDir();
    }

    public static void saveToBinary(Serializable model, String fileName) throws IOException {
        File target = new File(dataFolder(), fileName);
        // Written to a temp file first, so a crash mid-write never leaves a torn snapshot.
        File temp = new File(dataFolder(), fileName + ".tmp");
        Files.write(temp.toPath(), SerializerRegistry.gson.asByteArray(model));
        if (!temp.renameTo(target)) {
            Files.copy(temp.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            temp.delete();
        }
    }

    /** Reads a snapshot back; null when the file is missing, unreadable or of another class. */
    public static <T> T loadFromBinary(File file, Class<T> type) {
        if (!file.exists()) return null;
        try {
            Object obj = SerializerRegistry.gson.asObject(Files.readAllBytes(file.toPath()));
            return type.isInstance(obj) ? type.cast(obj) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON copy named fileName in the data folder; null when there is none. */
    public static String readJsonFile(String fileName) {
        File file = new File(dataFolder(), fileName);
        if (!file.exists()) return null;
        try {
            return readSmallFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Small files: read whole in one go. */
    public static String readSmallFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Medium files: read through a buffered stream. */
    public static String readMediumFile(File file) throws IOException {
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Large files: mapped into memory and decoded at once. */
    public static String readLargeFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file); FileChannel channel = in.getChannel()) {
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            return StandardCharsets.UTF_8.decode(buffer).toString();
        }
    }
}
