import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** File and folder helpers: checks, paths, listing, moving and deleting, and float blocks of binary files. */
public class FileUtils {

    /** True when a file or folder is at the path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** True when a plain file (not a folder) is at the path. */
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean folderExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** The path of name inside folder. */
    public static String combine(String folder, String name) {
        return new File(folder, name).getPath();
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left at the path. */
    public static boolean delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) delete(child.getPath());
        return file.delete() || !file.exists();
    }

    /** Moves (renames) a file, replacing what is at the target. */
    public static void move(String from, String to) throws IOException {
        Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Names (or, with fullPath, paths) of the entries of a folder; empty when it is no folder. */
    public static ArrayList<String> listFiles(String folder, boolean fullPath) {
        ArrayList<String> names = new ArrayList<String>();
        File[] entries = new File(folder).listFiles();
        if (entries != null)
            for (File entry : entries) names.add(fullPath ? entry.getPath() : entry.getName());
        return names;
    }

    /** Names of the folders in a folder, sorted; empty when it is no folder. */
    public static ArrayList<String> listFolders(String folder) {
        ArrayList<String> names = new ArrayList<String>();
        File[] entries = new File(folder).listFiles(File::isDirectory);
        if (entries != null)
            for (File entry : entries) names.add(entry.getName());
        names.sort(null);
        return names;
    }

    /** True when a file can be written at the path: it is a writable file, or its folder is writable. */
    public static boolean isWritablePath(String path) {
        if (path == null || path.isEmpty()) return false;
        File file = new File(path).getAbsoluteFile();
        if (file.isDirectory()) return false;
        if (file.exists()) return file.canWrite();
        File folder = file.getParentFile();
        return folder != null && folder.isDirectory() && folder.canWrite();
    }

    /** Writes count, then the first count values. */
    public static void writeFloats(RandomAccessFile file, float[] values, int count) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 * count);
        buffer.putInt(count);
        buffer.asFloatBuffer().put(values, 0, count);
        file.write(buffer.array());
    }

    /** Reads a block written by writeFloats. */
    public static float[] readFloats(RandomAccessFile file) throws IOException {
        int count = file.readInt();
        byte[] bytes = new byte[4 * count];
        file.readFully(bytes);
        float[] values = new float[count];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
        return values;
    }
}
