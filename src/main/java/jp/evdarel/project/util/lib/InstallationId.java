package jp.evdarel.project.util.lib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import jp.evdarel.android.y2hnapp.MainActivity;

public class InstallationId {

    private static String cachedId = null;

    /**
     * Returns a per-install UUID string, made on the first call and kept in the app's files dir.
     * Synchronized so two first calls can't each write a different id.
     */
    public synchronized static String getInstallationId() {
        return getInstallationId(MainActivity.sharedMainActivity());
    }

    /**
     * The same id, its file found through the given context, so that it also works while only the
     * Unity activity or a service runs.
     */
    public synchronized static String getInstallationId(Context context) {

        // use cached data
        if (cachedId != null) {
            return cachedId;
        }

        File installation = new File(
                context.getFilesDir(), "Y2HNAPP_INSTALLATION");
        try {

            // if id file is not exist, create id file
            if (!installation.exists()) {
                writeInstallationFile(installation);
            }
            cachedId = readInstallationId(installation);

        } catch (Exception e) {

            // Any I/O failure is rethrown unchecked, so this method never returns null.
            throw new RuntimeException(e);
        }

        return cachedId;
    }

    // ----------------------------------------------
    // ファイルからの読み込み処理
    // ----------------------------------------------
    private static String readInstallationId(File installation) throws IOException {

        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Uses the default charset, like getBytes in the writer. The 36-character UUID is ASCII,
        // so it reads back unchanged.
        return new String(bytes);
    }

    // ----------------------------------------------
    // ファイルへの書き込み処理
    // ----------------------------------------------
    private static void writeInstallationFile(File installation) throws IOException {

        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
