/*
 * Scans device storage on a background thread for course files and unpacked ebook folders. Each
 * hit becomes a map of display fields in listWyb, which is handed to whichever pad was given at
 * construction. The string set by setFileFrom decides what doInBackground does: walk the pad's
 * configured directories, list one folder, walk a folder tree, or walk a BaiduNetdisk tree that
 * records folders instead of files. onPostExecute passes listWyb to pcpad or outputpad on the UI
 * thread, unless the result is 0. Finding a .book file unpacks it through the activity and
 * rebuilds the ebook rows from app storage via seekBookDir.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class mySeekFiles extends AsyncTask<File, Integer, Integer> {

    /**
     * Activity used for app storage and unpacking .book archives. Each constructor sets at most
     * one of the two pads, and pcpad is tested first wherever both are checked.
     */
    bobo16Activity mbobo = null;
    pcPad pcpad              = null;
    wybOutputPad outputpad   = null;

    /**
     * Result rows shared by every scan method in one task; keys used include itemTitle,
     * imageTitle, itemText, time, path, from and tag.
     */
    List<HashMap<String, Object>> listWyb = null;
    /**
     * Deepest recursion level scanned: floor starts at 0 and a call returns once floor exceeds
     * this, so 3 covers the start folder plus three levels below it.
     */
    int mFoldStage = 3;
    /**
     * Mode string; doInBackground calls equals on it, so it must not be null, and it is also
     * stored as each row's from value.
     */
    String mFileFrom = "";

    /**
     * Count of files seen by seekFiles across all recursion and all roots of one task.
     */
    int count = 0;

    /**
     * Without a pad, rows stay in listWyb and onPostExecute hands them to no one.
     */
    public mySeekFiles(bobo16Activity inbobo,int inFoldStages)
    {
        mbobo      = inbobo;
        mFoldStage = inFoldStages;

        listWyb = new ArrayList<>();
    }

    public mySeekFiles(bobo16Activity inbobo , pcPad inpad, int inFoldStages) {
        mbobo = inbobo;
        pcpad         = inpad;
        mFoldStage    = inFoldStages;

        listWyb           = new ArrayList<>();
    }

    public mySeekFiles(bobo16Activity inbobo , wybOutputPad inpad, int inFoldStages) {
        mbobo                 = inbobo;
        outputpad             = inpad;
        mFoldStage            = inFoldStages;

        listWyb = new ArrayList<>();
    }

    /**
     * Call before execute; the value picks the scan in doInBackground and the hand-off in
     * onPostExecute.
     */
    public void setFileFrom(String instr)
    {
        mFileFrom = instr;
    }

    @Override
    protected Integer doInBackground(File... params) {
        // The multi-directory mode returns this default 1, which is non-zero, so onPostExecute
        // still delivers the list.
        Integer result = 1;
        if (mFileFrom.equals("ManyDirs"))
        {
            // Cleared before scanning, so rows found here record an empty from and onPostExecute
            // takes the auto_seek branch for pcpad.
            mFileFrom = "";
            if (pcpad != null) {

                // For pcpad, ebook folders in app storage are listed first, then each relative
                // path in seekDirs is walked under the external storage root, limited by
                // mFoldStage.
                seekBookDir();
                if (pcpad.seekDirs != null) {
                    int c1 = pcpad.seekDirs.length;
                    for (int i = 0; i < c1; i++) {
                        String dirpath = pcpad.seekDirs[i];
                        File file1 = new File( Environment.getExternalStorageDirectory(),   dirpath);
                        seekFiles(file1, 0);
                    }
                }
            }
            else
            if (outputpad != null)
            {
                if (outputpad.seekDirs != null) {
                    int c1 = outputpad.seekDirs.length;
                    for (int i = 0; i < c1; i++) {
                        String dirpath = outputpad.seekDirs[i];
                        File file1 = new File( Environment.getExternalStorageDirectory(),   dirpath);
                        seekFiles(file1, 0);
                    }
                }
            }
            return result;
        }
        // Every other mode needs a starting folder as the first execute argument.
        File path0 = params[0];
        if (mFileFrom.equals("手工查找")) {
            // This mode, reported as hand_seek later, lists only one level and includes folders as
            // rows.
            result = seekFiles_showDisk(path0);
        } else if (mFileFrom.equals("baiduSubfold"))
            result = seekFiles(path0, 0);
        else
        {
            try
            {
                String cc = path0.getCanonicalPath();
                // A path containing BaiduNetdisk after its first character switches to the
                // per-folder scan; an exception from getCanonicalPath is caught below and gives
                // result 1.
                int i1 = cc.indexOf("BaiduNetdisk");
                if (i1 > 0)
                    result = seekFiles_baiduNetdisk(path0, 0);
                else
                    result = seekFiles(path0, 0);
            }catch(Throwable  e)
            {
                result = 1;
            }

        }
        return result;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Integer size) {
        // Zero means the root was missing or a scan step threw, so nothing is handed over.
        if (size == 0) return;
        if (pcpad != null) {
            if (mFileFrom.equals("手工查找")) {
                pcpad.addItemToList(listWyb,"hand_seek",mFileFrom);
            } else
                pcpad.addItemToList(listWyb,"auto_seek",mFileFrom);

        }
        else
        if (outputpad != null)
        {
            // outputpad receives the list only for these two mode strings; any other mode leaves
            // it untouched.
            if (mFileFrom.equals("课件目录(/3edata/share)"))
            {
                outputpad.addItemToList(listWyb);
            }
            else
            if (mFileFrom.equals("QQ文件夹"))
                outputpad.addItemToList(listWyb);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // Only pcpad shows progress; values are file counts from seekFiles or loop indices from
        // seekFiles_showDisk.
        int vlaue = values[0];
        if (pcpad != null)
            pcpad.updateSeekProgress(vlaue);
    }

    /**
     * Rebuilds the ebook rows in listWyb from the app's private files folder: each subfolder
     * holding index.txt becomes one row, with book.jpg as cover when present (stored as a File) or
     * a drawable resource id otherwise. Returns 100 on success or an unreadable listing, and 0 if
     * a step throws, in which case rows added before the throw stay.
     */
    public Integer seekBookDir() {

        Integer result = 0;
        File root = mbobo.getFilesDir();

        try {
            File[] files = root.listFiles();
            if (files == null) {
                result = 100;
                return result;
            }
            // 重新列出全部电子书, 先去掉前一次列出的
            for (int i = listWyb.size() - 1; i >= 0; i--)
                if ("ebook".equals(listWyb.get(i).get("tag"))) listWyb.remove(i);

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    String cc = files[i].getCanonicalPath();

                    // need index.txt file
                    File file1 = new File(cc + "/index.txt");
                    if (file1.exists()) {

                        long time = files[i].lastModified();
                        // Modification time is shown as year, month and day followed by a 24-hour
                        // clock time.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        String resultTime = formatter.format(time);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("itemTitle", files[i].getName());

                        File file2 = new File(cc + "/book.jpg");
                        if (file2.exists())
                            map.put("imageTitle", file2.getCanonicalFile());
                        else
                            map.put("imageTitle", R.drawable.webfile3gp_1);

                        map.put("itemText", "电子书");
                        map.put("time", resultTime);
                        map.put("path",files[i].getCanonicalPath());
                        map.put("from", "电子书");
                        map.put("tag", "ebook");

                        listWyb.add(map);

                    }
                }

            }

            result = 100;
        }catch(Throwable  e)
        {
            result = 0;
        }
        return result;
    }

    // return   100 normal
    //             0 file error
    public Integer seekFiles(File root, int floor) {
        // Depth-first walk: readable subfolders recurse with floor+1, files under 100000 bytes are
        // skipped, .wyb files become rows tagged wyb and .book files are unpacked and then trigger
        // seekBookDir. Results of the recursive calls are ignored, so the returned value reflects
        // only this folder's own listing.
        Integer result = 0;

        if (!root.exists()) return result;

        // With mFoldStage 3, calls with floor 0 to 3 list their folders, and a call with floor 4
        // returns 0 at once.
        if (floor > mFoldStage) return result;

        try {
            File[] files = root.listFiles();
            if (files == null) {
                result = 100;
                return result;
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (files[i].canRead())
                        seekFiles(files[i], floor+1);
                } else {
                    count += 1 ;
                    // Progress is only reported once more than 2000 files have been counted, and
                    // from then on for every file.
                    if (count > 2000)
                    {
                        publishProgress(count);
                    }

                    // Small files still count toward progress but are never listed or unpacked.
                    if (files[i].length() < 100000) continue;

                    String cc = files[i].getCanonicalPath();

                    String cclower = cc;
                    // The extension test runs on a lower-cased copy, so .WYB or .Book match too;
                    // the stored path keeps its original case.
                    cclower = cclower.toLowerCase();

                    if (cclower.endsWith(".wyb"))
                    {
                        long time = files[i].lastModified();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        String resultTime = formatter.format(time);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("itemTitle", files[i].getName());
                        map.put("imageTitle", R.drawable.myfile3);
                        map.put("itemText","外语宝课件");
                        map.put("time", resultTime);
                        map.put("path",files[i].getCanonicalPath());
                        map.put("from",mFileFrom);
                        map.put("tag", "wyb");

                        listWyb.add(map);
                    }
                    else
                    if (cclower.endsWith(".book") )
                    {
                        mbobo.upZipFile(cc);
                        // Each .book unzip rescans all of app storage and lists every ebook
                        // folder again in place of the earlier ebook entries.
                        result = seekBookDir();
                    }
                }

            }
            result = 100;
        }catch(Throwable e)
        {
            result = 0;
        }
        return result;
    }

    /**
     * Same walk as seekFiles, but it records folders: the first .wyb of at least 100000 bytes in a
     * folder adds a row tagged dir for its parent folder, and the rest of that folder's files are
     * skipped. Subfolders are still visited because the skip only guards the file branch.
     */
    public Integer seekFiles_baiduNetdisk(File root, int floor) {
        Integer result = 0;

        if (!root.exists()) return result;

        if (floor > mFoldStage) return result;

        try {
            File[] files = root.listFiles();
            if (files == null) {
                result = 100;
                return result;
            }
            // Local to each call, so each folder contributes at most one row.
            boolean isRecordWybFile = false;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                {
                    if (files[i].canRead())
                        seekFiles_baiduNetdisk(files[i], floor+1);
                } else {
                    if (isRecordWybFile) continue;
                    if (files[i].length() < 100000) continue;

                    String cc = files[i].getCanonicalPath();

                    String cclower = cc;
                    cclower = cclower.toLowerCase();

                    if (cclower.endsWith(".wyb"))
                    {
                        long time = files[i].lastModified();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        String resultTime = formatter.format(time);

                        // 在百度网盘中寻找课件
                        String dirpath0 = files[i].getCanonicalPath();
                        int i1 = dirpath0.indexOf("BaiduNetdisk");
                        // For /sdcard/BaiduNetdisk/eng/a.wyb, i1 is 8 and i2 is 24, so the path is
                        // cut to /sdcard/BaiduNetdisk/eng. Since 24 exceeds i1+13 = 21, dirname
                        // becomes eng. For /sdcard/BaiduNetdisk/a.wyb, i2 is 20, so the root label
                        // is used.
                        int i2 = dirpath0.lastIndexOf("/");
                        if (i2 > 0) dirpath0 = dirpath0.substring(0,i2);
                        String dirname = "";
                        if (i2 > i1+13 || i1 < 0)
                        {
                            // When the path lies outside that folder, i1 is -1 and the title is
                            // left empty.
                            if (i1 < 0)
                                dirname = "";
                            else
                                dirname = dirpath0.substring(i1+13);
                        }
                        else
                            dirname = "百度网盘根目录";
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("itemTitle", dirname);
                        map.put("imageTitle", R.drawable.mulu_webdown);
                        map.put("itemText", "百度网盘_外语宝目录");
                        map.put("time", resultTime);
                        map.put("path", dirpath0);
                        map.put("from", mFileFrom);
                        map.put("tag", "dir");

                        listWyb.add(map);
                        isRecordWybFile = true;
                    }
                    else
                    if (cclower.endsWith(".book") )
                    {
                        mbobo.upZipFile(cc);
                        // Unpacking does not set isRecordWybFile, so a later .wyb in the same
                        // folder can still add its row.
                        result = seekBookDir();
                    }
                }

            }
            result = 100;
        }catch(Throwable e)
        {
            result = 0;
        }
        return result;
    }

    /**
     * One-level listing of root with no recursion and no mFoldStage check: each readable subfolder
     * becomes a row tagged dir without time or from, and files are handled as in seekFiles.
     */
    public Integer seekFiles_showDisk(File root) {
        Integer result = 0;
        if (!root.exists()) return result;

        try {
            File[] files = root.listFiles();
            if (files == null) {
                result = 100;
                return result;
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                {
                    if (files[i].canRead()) {

                        String cc = files[i].getCanonicalPath();

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("itemTitle", files[i].getName());
                        map.put("imageTitle", R.drawable.mulu_webdown);
                        map.put("itemText", "文件夹");
                        map.put("path", files[i].getCanonicalPath());
                        map.put("tag", "dir");

                        listWyb.add(map);
                    }
                }
                else
                {
                    // Progress here is the file's index within this folder, reported before the
                    // size filter, so small files advance it too.
                    publishProgress(i);
                    if (files[i].length() < 100000) continue;
                    String cc = files[i].getCanonicalPath();

                    String cclower = cc;
                    cclower = cclower.toLowerCase();
                    if (cclower.endsWith(".wyb"))
                    {
                        long time = files[i].lastModified();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        String resultTime = formatter.format(time);
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        map.put("itemTitle", files[i].getName());
                        map.put("imageTitle", R.drawable.myfile3);
                        map.put("itemText","外语宝课件");
                        map.put("time", resultTime);
                        map.put("path",files[i].getCanonicalPath());
                        map.put("from",mFileFrom);
                        map.put("tag", "wyb");

                        listWyb.add(map);
                    }
                    else
                    if (cclower.endsWith(".book") )
                    {
                        mbobo.upZipFile(cc);
                        result = seekBookDir();
                    }
                }

            }

            result = 100;
        }catch(Throwable e)
        {
            result = 0;
        }
        return result;
    }

    /**
     * Returns false instead of passing on an exception from building or checking the File, such as
     * the NullPointerException that new File(null) throws.
     */
    public static boolean existsFile(String fname)
    {
        boolean bexists = false;
        try{
            File file = new File(fname);
            bexists = file.exists();
        }catch(Exception e)
        {
            bexists = false;
        }
        return bexists;

    }

}
