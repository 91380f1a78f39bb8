/*
 * Fills the app's SQLite database from bundled asset files when it is first created.
 * prepareDatabase opens the database, and SQLiteOpenHelper then calls onCreate or onUpgrade, which
 * only set flags. If created is set, copyDatabaseFromAssets overwrites the file with the assets
 * 1.db, 2.db and so on, joined in order.
 */
package com.talsarix.love.romance.quotes.collection.providers;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.talsarix.love.romance.quotes.collection.support.AppConfig;
import org.apache.io.util.StreamUtils;

public class DatabaseCopyHelper extends SQLiteOpenHelper {

	//The Android's default system path of your application database.

    public static String databasePath;
	private static String oldDatabasePath;

	public static String databaseName;
	private boolean created = false;
	private boolean upgraded = false;
	private final Context context;
	public int version;
	String fileExtension = ".smscollection";


    public DatabaseCopyHelper(Context context, String db_name, Integer DATABASE_VERSION) {
    	super(context, db_name, null, DATABASE_VERSION);
        this.databaseName = db_name;
        this.context = context;
        this.version = DATABASE_VERSION;

    	// These fields are static, so each new instance overwrites the path and name that every
    	// other instance sees.
    	this.databasePath = this.context.getDatabasePath(databaseName).getAbsolutePath();
    	Log.w(AppConfig.LOG_TAG,"database version:"+DATABASE_VERSION+" path:"+databasePath);
    	this.oldDatabasePath = databasePath+"_old";
    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void prepareDatabase(){
        // Opening the database is what triggers onCreate or onUpgrade, so the flags checked below
        // only have meaning after this call.
        getWritableDatabase();

        if (created) {
            Log.w(AppConfig.LOG_TAG,"Creating database first time");
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException is rethrown as an unchecked Error, so callers need no try block.
                throw new Error("Error copying database");
            }
            Log.w(AppConfig.LOG_TAG,"Created database first time");
        } else if(upgraded) {
            Log.d("SMSDatabaseHelper", "Upgrading database to " + this.version);
        }

    }
	private void copyDatabaseFromAssets() throws IOException {
		try {
			// The helper still holds the connection opened by prepareDatabase, so it is closed
			// before the file under it is replaced.
			close();
		} catch (RuntimeException e) {
			Log.e(AppConfig.LOG_TAG, "Caught RuntimeException() - Nothing to close");
		}

		AssetManager assetManager = context.getAssets();
		// FileOutputStream truncates the empty database that onCreate just created.
		OutputStream os = new FileOutputStream(databasePath);
        String [] assets = assetManager.list("");
		// Arrays.binarySearch below needs a sorted array.
		Arrays.sort(assets);
		for (int ix = 1; ix < 10; ix++) {	// Asset parts 1.db to 9.db, appended in order
			String baseName = String.format("%d.db", ix);
			// Parts must be numbered without gaps: if 3.db is missing, 4.db and later are skipped
			// even when present.
			if (Arrays.binarySearch(assets, baseName) < 0)
				break;
			Log.e(AppConfig.LOG_TAG, "creating file -"+baseName);
			InputStream is = assetManager.open(baseName);
			StreamUtils.copy(is, os);
			is.close();


		}
		os.close();
		// Reopens the copied file through the helper, then releases it.
		getWritableDatabase().close();		// remember to finish with the database as a fail-safe measure

    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.created = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	this.upgraded = true;
    }

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
