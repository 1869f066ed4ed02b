/*
 * Gives each installation a fixed random identifier: on first use a UUID string is written to a
 * file named Y2HNAPP_INSTALLATION in the app's files directory, and later calls read that file.
 * After the first read the value is kept in a static cache. Every method is synchronized on the
 * class, so generating, reading and deleting never interleave. One pair of methods takes the files
 * directory from a given Activity, the other from MainActivity.sharedMainActivity().
 */
package jp.evdarel.project.util.lib;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import jp.evdarel.android.y2hnapp.MainActivity;

public class OpensocialPersonID {
    private static String cachedId = null;

	public synchronized static String getOpenSocialPersonId(Activity activity){
        if(cachedId != null){
            return cachedId;
        }

		File uuid = new File(activity.getFilesDir(), "Y2HNAPP_INSTALLATION");
		try {
			if (!uuid.exists()){
				writeNewId(uuid);
			}
			// The file is read even right after it is written, so both branches return exactly
			// what is stored.
			cachedId = readFile(uuid);
		} catch (Exception e) {
			// Any failure while writing or reading surfaces as an unchecked RuntimeException that
			// wraps the cause.
			throw new RuntimeException(e);
		}
        return cachedId;
	}
	
	private static void writeNewId(File uuid) throws IOException {
		FileOutputStream out = new FileOutputStream(uuid);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
	
	private static String readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		// The whole file is read into one buffer sized by its length and decoded with the platform
		// default charset, the same charset writeNewId used to encode it.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

    public synchronized static void deleteOpenSocialPersonId(Activity activity) {
        File uuid = new File(activity.getFilesDir(), "Y2HNAPP_INSTALLATION");
        try {
            if(uuid.exists()){
                uuid.delete();
            }
        } catch (Exception e){
            throw new RuntimeException(e);
        }

    }

    public synchronized static String getOpenSocialPersonId(){
        if(cachedId != null){
            return cachedId;
        }

        // Same as the Activity overload, but it takes the files directory from
        // MainActivity.sharedMainActivity().
        File uuid = new File(MainActivity.sharedMainActivity().getFilesDir(), "Y2HNAPP_INSTALLATION");
        try {
            if (!uuid.exists()){
                writeNewId(uuid);
            }
            cachedId = readFile(uuid);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return cachedId;
    }

    public synchronized static void deleteOpenSocialPersonId() {
        File uuid = new File(MainActivity.sharedMainActivity().getFilesDir(), "Y2HNAPP_INSTALLATION");
        try {
            if(uuid.exists()){
                uuid.delete();
            }
        } catch (Exception e){
            throw new RuntimeException(e);
        }

    }
}
