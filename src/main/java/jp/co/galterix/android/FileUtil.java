package jp.co.galterix.android;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 *  ファイル処理ヘルパ
 */
public class FileUtil {
	/**
	 *  ファイルの最終行読み取り
	 *
	 *  @param  file    {File}  - 対象ファイル
	 *
	 *  @return         {Text}
	 */
	@SuppressWarnings("resource")
	public static String readLastLine (File file) {

		// Any failure (missing file, read or decoding error) returns "" as an empty file does, so
		// callers can't tell these cases apart.
		String text = "";
		FileInputStream stream = null;

		try {
			stream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			String line = "";
			// Each line overwrites the last, so the whole file is read to reach the final line;
			// readLine strips the line terminator.
			while ((line = reader.readLine()) != null) {
				text = line;
			}
			reader.close();
		} catch (Exception ex) {
			text = "";
			// 読み取りに失敗してもファイルは閉じる
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return text;
	}
	/**
	 *  ファイルの最終行読み取り
	 *
	 *  @param  path    {Text}  - 対象ファイル(フルパス)
	 *
	 *  @return         {Text}
	 */
	public static String readLastLine (String path) {
		return readLastLine(new File(path));
	}

	/**
	 *  外部ストレージが書き込み可能な状態でマウントされているかどうか
	 *
	 *  @return         {Boolean}
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only a writable mount counts; a read-only mount and every other state give false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 *  ファイルに追加書き込み
	 *
	 *  @param  file    {File}  - 対象ファイル
	 *  @param  text    {Text}  - 追加したいテキスト
	 *
	 *  @return {Boolean}
	 */
	public static boolean appendToFile(File file, String text) throws IOException {
		// Append mode keeps existing content and creates the file if absent. No newline is added,
		// so callers supply their own separators.
		FileOutputStream stream = new FileOutputStream(file, true);
		OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
		BufferedWriter buffered = new BufferedWriter(writer);
		try {
			buffered.write(text);
			buffered.flush();
		} finally {
			buffered.close();
		}
		// Always true; a failure surfaces only as IOException.
		return true;
	}
	/**
	 *  ファイルに追加書き込み
	 *
	 *  @param  path    {Text}  - 対象ファイル(フルパス)
	 *  @param  text    {Text}  - 追加したいテキスト
	 *
	 *  @return {Boolean}
	 */
	public static boolean appendToFile(String path, String text) throws IOException {
		return appendToFile(new File(path), text);
	}
	/**
	 *  ファイルに追加書き込み
	 *
	 *  @param  dir     {Text}  - 対象ファイルフォルダパス
	 *  @param  name    {Text}  - 対象ファイル名
	 *  @param  text    {Text}  - 追加したいテキスト
	 *
	 *  @return {Boolean}
	 */
	public static boolean appendToFile(String dir, String name, String text) throws IOException {
		// The parent comes from the joined path, so a name like "a/b.txt" also creates dir/a. The
		// mkdirs result is ignored; a failure shows up as IOException when opening.
		File parent_dir = new File(dir, name).getParentFile();
		if (!parent_dir.exists()) {
			parent_dir.mkdirs();
		}
		return appendToFile(new File(dir, name), text);
	}

	/**
	 *  外部ストレージのパスを返す
	 *
	 *  @return         {Text}
	 */
	public static String getExternalStoragePath () {
		// The trailing "/" lets callers append a file name directly.
		return Environment.getExternalStorageDirectory().getPath()+ "/";
	}

	/*
	 *  ディレクトリ＆ファイル削除(親ディレクトリも削除を試みる)
	 *
	 *  @param  target  {File}  - 削除対象
	 *
	 *  @return         {Boolean}
	 */
	public static boolean deleteRecursively (File target) {
		if (!target.exists()) {
			return false;
		}
		boolean result = false;
		try {
			if (target.isFile()) {
				target.delete();
			}
			if (target.isDirectory()) {
				File[] files = target.listFiles();
				for (File file : files) {
					deleteRecursively(file);
				}
			}
			File parent = target.getParentFile();
			// File.delete removes only an empty directory, so a parent with other entries stays.
			if (parent.exists()) {
				parent.delete();
			}
			// true means no exception was thrown, not that anything was deleted; delete results
			// are ignored.
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	/**
	 *  ファイル有無確認
	 *
	 *  @param  path        {Text}  - 検索パス
	 *  @param  filename    {Text}  - ファイル名
	 *
	 *  @return             {Boolean}
	 */
	public static boolean fileExists (String path, String filename) {
		if (StringFormatter.isEmpty(path)) {
			return false;
		} else if (new File(path).exists() == false) {
			return false;
		}
		// An empty filename means only the directory itself is checked.
		if (StringFormatter.isEmpty(filename) == false) {
			if (new File(path, filename).exists() == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 *  ファイル削除
	 *
	 *  @param  path        {Text}  - 検索パス
	 *  @param  filename    {Text}  - ファイル名
	 *
	 *  @return             {Boolean}
	 */
	public static boolean deleteFile (String path, String filename) {
		if (StringFormatter.isEmpty(path)) {
			return false;
		} else if (StringFormatter.isEmpty(filename)) {
			return false;
		} else if (fileExists(path, filename) == false) {
			return false;
		}
		boolean result = false;
		try {
			// Only reached when both parts are non-empty and the file exists; otherwise false.
			result = deleteRecursively(new File(path, filename));
		} catch (Exception ex) {
		}
		return result;
	}
}
