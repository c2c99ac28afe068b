/*
 * Builds the study panel for one sentence of a lesson. The panel has a seek-point bar at the top,
 * a scrolling list of caption, note, audio and discussion rows, a collapsible items box, and a
 * bottom button bar. The host wybMainPad supplies the current segment, book id and players, and
 * almost every preference key, file path and request here is built from u1, mainPad.mBookid and
 * mainPad.getCurSid(). init must run after the six-argument constructor: it inflates the layout,
 * loads the button bitmaps and calls renew, which clears mList and refills it according to mType
 * before showList binds it to the adapter. Server requests go through myPostPhp, and resvBBSList
 * and resvAddBBSOK parse reply strings. Recording runs from record_speak_begin to endRecord_mp3,
 * and seg_mp3_recvConvertOk handles the converted file.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The constructors differ only in which fields they fill: the six-argument form is the one that
 * sets mainPad, u1, subFold and mType, which renew, the URL builders and the gesture handler
 * dereference, so the shorter forms leave the panel unable to build its list.
 */
public class speakPad_teacher_wyb extends LinearLayout {
    public speakPad_teacher_wyb(Context context) {
        super(context);
    }

    /**
     * Host activity, used here for inflation context, dialogs, shared preferences, pixel
     * conversion through getPX, minScreenWidth and the logged-in user in mSN; ShowPointSeekBar
     * returns early when it is null.
     */
    private bobo16Activity mbobo = null;

    public speakPad_teacher_wyb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Which panel currently fills the items box: 0 none, 2 the loop wave pad, 4 the speak input, 6
     * the discussion input; removeItemsBox resets it to 0 and addItemBox_ting_0 reads 2 to decide
     * between opening the pad and pausing.
     */
    int isShowItems = 0;
    boolean isShowEn = false;// 单句上方是否出现英语原文
    Bitmap bmpBtn1 = null;// 退出
    Bitmap bmpBtn2 = null;
    Bitmap bmpBtn21 = null;
    Bitmap bmpBtn23 = null;

    /**
     * Each _1/_2 pair is a normal and pressed image swapped by the touch listeners in the bottom
     * bars; all are decoded once in setBmpBlank and recycled in clearMemory.
     */
    Bitmap bmpBtn24 = null;
    Bitmap bmpBtn24_2 = null;

    Bitmap bmpPreSeg_1 = null;
    Bitmap bmpPreSeg_2 = null;
    Bitmap bmpNextSeg_1 = null;
    Bitmap bmpNextSeg_2 = null;

    Bitmap bmpPlay_1 = null;
    Bitmap bmpPlay_2 = null;

    String curShare = "";
    String bbs_Str = "";
    /**
     * Touch-down coordinates on the wave pad, kept so ACTION_UP in onBkTouch_ABPad can measure
     * swipe direction and length against them.
     */
    float wave2X = 0;
    float wave2Y = 0;

    /**
     * Press time of the record button; a release less than 1000 ms later discards the take through
     * endRecord_tooshort.
     */
    long curTime = 0;

    /**
     * Recreated by initRecord for every take and set to null once the take is stopped, so a null
     * value means no recording is open.
     */
    recordLib rLib = null;// pcm-麦克录音lib

    public mySeekBar_point mPointBar = null;

    myWavePad1 mAbPad = null;
    SurfaceView mVideoBox = null;
    TextView txtView = null;
    TextView txt2View = null;

    /**
     * Row list shared by reference with mAdapter, so changes need notifyDataSetChanged; each row
     * is a map whose "tag" entry selects its kind, and the scans in isHaveTagItem and
     * addInfoItem_change key on that entry.
     */
    List<HashMap<String, Object>> mList = null;
    ListView listView = null;
    ListView wordListView = null;
    String mTitle = "";
    // 传过来的对象和参数
    wybMainPad mainPad = null;
    qqLib qLib = null;
    /**
     * Rebuilt from scratch by makeWordsList each time it runs; rows carry "myword" and tag "word".
     */
    List<HashMap<String, Object>> wordlist = null;
    ListView mListView = null;
    speakPad_teacher_wyb_adapter mAdapter = null;
    speakPad_word_adapter wordAdapter = null;
    String u1 = "";

    /**
     * Set by record_speak_begin: "wyb" makes seg_mp3_recvConvertOk store the take as the teach
     * mp3, "slow" and "teach" choose the link in addLeftSound_local, and "biji" stops
     * youdao_mp3_recvConvertOk from uploading.
     */
    String mTag = "";// 当前录音用途标志
    /**
     * Author of the row chosen in bbs_uploadTeachSound, held so the later uploadMp3Ok_teach
     * publishes under the same author; both calls must concern the same row.
     */
    String bbsUserid = "";
    String bbsNiname = "";
    /**
     * Paging cursor taken from the last list reply; resvBBSList clears it before parsing and
     * getBBSList_next does nothing while it or curU0 is empty.
     */
    String curTTT = "";// 翻页用
    String curU0 = "";
    TextView btnRecord = null;

    /**
     * The two timers arm an automatic stop for a recording; closeDelay cancels both and nulls them
     * so a stale runnable cannot fire after a manual stop.
     */
    Handler handler = null;
    Runnable mRunnable = null;
    Handler handler_mp3 = null;
    Runnable mRunnable_mp3 = null;

    boolean isRecording = false;

    mpLib mplib = null;
    /**
     * Shorthand layout sizes for the TableRow added into the items box.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

    /**
     * Both flags are cleared by addGengduResult; mFen holds the last parsed score and feeds
     * uploadMp3Ok_test, savePreFen and the label of addRightSound_local.
     */
    boolean isMp3Made = false;
    boolean isUploadNeed = false;
    int mFen = 0;
    /**
     * True when the current touch began in a corner of the wave pad, so ACTION_UP skips swipe
     * handling for that gesture.
     */
    boolean isConner = false;
    /**
     * Bottom button bar, looked up once and reused; addBBox_txt and addBBox_sound empty and refill
     * it on each renew.
     */
    LinearLayout btmBox = null;
    boolean isLongClicked = false;// 音频条是否被长按了

    public speakPad_teacher_wyb(Context context, bobo16Activity inbobo) {
        super(context);
        mbobo = inbobo;
    }

    int zuanPos = -1;
    youdao_bbsInput_wyb bbsInput = null;
    String subFold = "";

    youdao_speakInput_wyb speakInput = null;

    /**
     * Only "txt" and "sound" add extra rows and a bottom bar in renew; the mode buttons flip
     * between these two values and call renew.
     */
    String mType = ""; // 显示方式 音频、文字 sound|txt

    public speakPad_teacher_wyb(Context context, bobo16Activity inbobo,
            wybMainPad inPad, String inU1, String inFold, String inType) {
        super(context);
        mbobo = inbobo;
        mainPad = inPad;
        u1 = inU1;
        subFold = inFold;
        mType = inType;
    }

    /**
     * The list must exist before renew, which returns early when mList is null, and the bitmaps
     * must be loaded before renew because the bottom bars set them on their image views.
     */
    public void init() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                infService);
        li.inflate(R.layout.speakpad_teacher, this, true);
        mList = new ArrayList<HashMap<String, Object>>();
        setBmpBlank();// 初始化图片
        ShowPointSeekBar();// 生成手势点
        renew();
    }

    public int getIsShowItems() {
        return isShowItems;
    }

    /**
     * The three parts are joined without a separator, giving one preference key suffix per user
     * book and sentence.
     */
    public String getUbookSid() {
        return u1 + mainPad.mBookid + mainPad.getCurSid();
    }

    /**
     * Stores how many audio posts were sent for the current sentence under "times_" plus
     * getUbookSid() in user3_info.
     */
    public void saveSendTag_speak(int times) {
        SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putInt("times_" + getUbookSid(), times);
        editor.commit();
    }

    public int getSendTag_speak() {
        SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
        int times = user.getInt("times_" + getUbookSid(), 0);
        return times;
    }

    /**
     * Requests the first page of discussion rows; pos is sent so the reply can carry it back and
     * resvBBSList can drop replies for a sentence the user has left.
     */
    public void getBBSList() {
        String ubook = u1 + mainPad.mBookid;
        String sid = mainPad.getCurSid();
        int pos = mainPad.getCurSeg();
        myPostPhp mPostPhp = new myPostPhp(this);
        String php = "http://app.example/7ju/youdaoteach_bbs.php?ubook="
                + ubook + "&sid=" + sid + "&pos=" + String.valueOf(pos);
        mPostPhp.execute("teacherbbs_getStr", php);
    }

    /**
     * Requests the page after the last one received, using the cursor saved by resvBBSList; the
     * list's scroll listener calls it when the last row comes into view.
     */
    public void getBBSList_next() {
        String ubook = u1 + mainPad.mBookid;
        String sid = mainPad.getCurSid();
        int pos = mainPad.getCurSeg();
        if (curTTT.equals(""))
            return;
        if (curU0.equals(""))
            return;

        myPostPhp mPostPhp = new myPostPhp(this);
        String php = "http://app.example/7ju/youdaoteach_bbs.php?ubook="
                + ubook + "&sid=" + sid + "&pos=" + String.valueOf(pos)
                + "&preTTT=" + curTTT + "&preU0=" + curU0;
        mPostPhp.execute("teacherbbs_getStr", php);
    }

    /**
     * Appends parsed rows to mList without clearing it, so the caller clears first for a fresh
     * list (renewBBS) and leaves it for paging.
     */
    public void resvBBSList(String reply) {
        try {
            curTTT = "";
            curU0 = "";

            // The text after each tag is passed to getEndTag; a "[pos=" value that differs from
            // the current segment abandons the whole reply before any row is added, and a
            // malformed number is swallowed by the catch so the records are still read.
            int posIndex = reply.indexOf("[pos=");
            if (posIndex > 0) {
                String sPos = mbobo.getEndTag(reply.substring(posIndex + 5));
                if (!sPos.equals("")) {
                    int segPos = Integer.parseInt(sPos);
                    if (segPos != mainPad.getCurSeg()) {
                        return;
                    }
                }
            }

            int tagIndex = reply.indexOf("[ttt=");
            if (tagIndex > 0)
                curTTT = mbobo.getEndTag(reply.substring(tagIndex + 5));
            tagIndex = reply.indexOf("[u0=");
            if (tagIndex > 0)
                curU0 = mbobo.getEndTag(reply.substring(tagIndex + 4));
        } catch (Throwable e) {
        }

        // 用户名
        String userid = mbobo.mSN.userID;
        try {
            String rest = reply;
            String segment = "";
            String u0, ttt, text, niname, zuan, qqg;
            int end, sep;
            // 读取各项信息--由记录串中获得，每条以"*@*"结尾，字段以"|"分隔
            while ((end = rest.indexOf("*@*")) >= 0) {
                segment = rest.substring(0, end);
                HashMap<String, Object> map = new HashMap<String, Object>();

                // u0 userid
                sep = segment.indexOf("|");
                // A record with fewer than six separators returns from the method, so the rest of
                // the reply is not read.
                if (sep < 0)
                    return;
                u0 = segment.substring(0, sep);
                segment = segment.substring(sep + 1);
                map.put("u0", u0);

                // ttt
                sep = segment.indexOf("|");
                if (sep < 0)
                    return;
                ttt = segment.substring(0, sep);
                segment = segment.substring(sep + 1);
                map.put("ttt", ttt);

                // text
                sep = segment.indexOf("|");
                if (sep < 0)
                    return;
                text = segment.substring(0, sep);
                segment = segment.substring(sep + 1);
                map.put("text", text);

                // niname
                sep = segment.indexOf("|");
                if (sep < 0)
                    return;
                niname = segment.substring(0, sep);
                segment = segment.substring(sep + 1);
                map.put("niname", niname);

                // zuan
                sep = segment.indexOf("|");
                if (sep < 0)
                    return;
                zuan = segment.substring(0, sep);
                segment = segment.substring(sep + 1);
                map.put("zuan", zuan);

                // qqg
                sep = segment.indexOf("|");
                if (sep < 0)
                    return;
                qqg = segment.substring(0, sep);
                map.put("qqg", qqg);

                // tag 记录类型：自己的在右，别人的在左
                if (userid.equals(u0)) {
                    if (text.indexOf("<mp3>") >= 0
                            && text.indexOf(".mp3") >= 0)
                        map.put("tag", "rightsound");
                    else if (text.indexOf("<test>") >= 0)
                        map.put("tag", "rightsound");
                    else
                        map.put("tag", "bbsRight");
                } else {
                    if (text.indexOf("<mp3>") >= 0
                            && text.indexOf(".mp3") >= 0)
                        map.put("tag", "leftsound");
                    else if (text.indexOf("<test>") >= 0)
                        map.put("tag", "leftsound");
                    else
                        map.put("tag", "bbsLeft");
                }

                // Moves past the record and its three-character terminator before the next search.
                mList.add(map);
                rest = rest.substring(end + 3);
            }

        } catch (Throwable e) {
        }

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // 获取当前句子的词列表
    public boolean makeWordsList() {
        // Splits the current English sentence into candidate words for wordlist and returns true
        // when at least one survives isWordRight; an empty sentence or any exception returns
        // false.
        boolean result = false;
        try {
            String en = mainPad.getCurEn();
            if (en.equals(""))
                return result;

            if (wordlist != null) {
                wordlist.clear();
                wordlist = null;
            }
            wordlist = new ArrayList<HashMap<String, Object>>();
            String enText = en;
            String lower = enText.toLowerCase();
            char cha;
            int len = lower.length();
            String word = "";
            int k, pos1;
            pos1 = 0;// 上一个单词结束后的分隔符坐标
            boolean isLetter = false;
            // A word ends at the first non-letter after a run of letters; it spans from one past
            // the previous separator to k. Tracing "i'm fine.": the apostrophe yields "i", the
            // space yields "m", the full stop yields "fine", and only "fine" passes the length
            // test.
            for (k = 0; k < len; k++) {
                cha = lower.charAt(k);
                if ((cha >= 'a' && cha <= 'z')) {
                    isLetter = true;
                    continue;
                }
                // k非字母
                if (!isLetter)
                    continue;

                // 英文单词
                isLetter = false;// 初始化
                // pos1 of 0 means no separator has been consumed yet, so the word starts at index
                // 0 and may carry leading non-letters, which the regex below strips.
                if (pos1 == 0)
                    word = lower.substring(0, k);
                else
                    word = lower.substring(pos1 + 1, k);
                word = word.replaceAll("^[^a-z]+", "");
                // 当前要处理的单词算好了，坐标也算好了
                pos1 = k;

                if (isWordRight(word) == false)
                    continue;

                // 增加单词
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("myword", word);
                map.put("tag", "word");
                wordlist.add(map);
            }

            // A sentence that ends on a letter has no closing separator, so its last word is taken
            // here from pos1 + 1 to the end, or the whole string when no separator was seen.
            if (isLetter) {
                if (pos1 < len - 1) {// 最后一个是英文字母，以英文字母结尾
                    if (pos1 == 0) {
                        word = lower;// 整句就是一个单词
                    } else {
                        word = lower.substring(pos1 + 1);
                    }
                    word = word.replaceAll("^[^a-z]+", "");

                    if (isWordRight(word)) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("myword", word);
                        map.put("tag", "word");
                        wordlist.add(map);
                    }
                }
            }

            if (wordlist.size() != 0) {
                result = true;
            }

        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Keeps words longer than two characters that are not one of eight fixed common words; for
     * example "the" and "and" are dropped and "fine" is kept.
     */
    public boolean isWordRight(String word) {
        // 选择性的去除
        return (word.length() > 2 && !word.equals("didn") && !word.equals("don")
                && !word.equals("you") && !word.equals("the")
                && !word.equals("she") && !word.equals("her")
                && !word.equals("him") && !word.equals("and"));
    }

    public void onExit() {
        if (mainPad != null)
            mainPad.removeAllPad();
    }

    /**
     * The first call builds the ListView inside capBox and binds mAdapter to mList; later calls
     * only ask the existing adapter to renew and redraw, because the view and adapter are created
     * once.
     */
    public void showList() {
        if (mAdapter != null && mListView != null) {
            mAdapter.renew();// 要调用才行
            mAdapter.notifyDataSetChanged();
        } else {
            LinearLayout box1 = (LinearLayout) findViewById(R.id.capBox);
            if (box1 != null) {
                box1.removeAllViews();
                box1.setBackgroundColor(Color.argb(255, 234, 237, 244));
                box1.setClickable(true);
                // An empty listener on a clickable box makes it consume taps instead of letting
                // them pass to the views behind it.
                box1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                mAdapter = new speakPad_teacher_wyb_adapter(mbobo, mList,
                        mbobo, this);
                mListView = null;
                mListView = new ListView(mbobo);
                mListView.setCacheColorHint(0);// 背景颜色一致
                mListView.setAdapter(mAdapter);
                mListView.setFooterDividersEnabled(true);
                mListView.setHorizontalFadingEdgeEnabled(false);
                mListView.setVerticalFadingEdgeEnabled(false);
                // The int has a zero alpha byte, so the divider draws transparent and only its
                // 3-pixel height shows as a gap.
                mListView.setDivider(new ColorDrawable(0xffffff)); // 设置分隔线颜色
                mListView.setDividerHeight(3);
                mListView
                        .setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                    int scrollState) {
                                switch (scrollState) {
                                // When scrolling stops with the last row visible, for example row
                                // 19 of 20, the next page is requested.
                                case SCROLL_STATE_IDLE:
                                    // 滚到底部时加载下一页
                                    if (view.getLastVisiblePosition() == view
                                            .getCount() - 1)
                                        getBBSList_next();
                                    break;
                                case SCROLL_STATE_TOUCH_SCROLL:
                                    break;
                                case SCROLL_STATE_FLING:
                                    break;
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                    int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                            }
                        });

                box1.addView(mListView);
            }
        }
    }

    // 画手势点--
    public void ShowPointSeekBar() {
        if (mbobo == null)
            return;

        LinearLayout topBox = (LinearLayout) findViewById(R.id.wavePadBox);
        if (topBox != null) {
            topBox.removeAllViews();
            topBox.setBackgroundColor(Color.rgb(244, 244, 244));
            topBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mPointBar = null;
            mPointBar = new mySeekBar_point(mbobo, mbobo);
            mPointBar.setChiCun(mbobo.minScreenWidth, mbobo.getPX(2.0f));
            mPointBar.setColor(170, 170, 255);
            mPointBar.setVisible(true);
            mPointBar.setCurX(0);

            topBox.addView(mPointBar);
        }
    }

    public void ShowWordsList() {
    }

    /**
     * Returns at once if the discussion input is already open, so a repeat tap keeps the typed
     * text; otherwise removeItemsBox first saves the old input into bbs_Str, and the new input
     * starts from that text.
     */
    public void addItemsBox_bbs() {
        try {
            if (isShowItems == 6)
                return;

            // TableLayout extends LinearLayout, so this cast and the LinearLayout cast in
            // removeItemsBox refer to the same view.
            TableLayout box1 = (TableLayout) findViewById(R.id.itemsbox);
            if (box1 == null)
                return;

            // 添加项目
            removeItemsBox();

            box1.removeAllViews();
            box1.setStretchAllColumns(true);
            box1.setBackgroundResource(R.drawable.line_up);

            ViewGroup.LayoutParams lp = box1.getLayoutParams();
            // The box is three quarters of the screen width tall, for example 810 pixels on a
            // 1080-pixel width.
            lp.height = (int) (mbobo.minScreenWidth * 0.75);

            TableRow tableRow1 = new TableRow(mbobo);

            bbsInput = new youdao_bbsInput_wyb(mbobo, mbobo, this, mainPad);
            bbsInput.init(bbs_Str);
            tableRow1.addView(bbsInput);

            // 然后将TableRow1组(作为一个元素)装入TableLayout
            box1.addView(tableRow1, new TableLayout.LayoutParams(FP, WC));

            isShowItems = 6;

        } catch (Throwable e) {
        }
    }

    /**
     * getCurSlow is read as owner#nickname: for "abc#Tom" this returns "abc", getSlowNiname
     * returns "Tom", and getSlowUrl builds a file under folder abc named from u1, book id and
     * sentence id with a -slow suffix; a value without "#" gives empty strings.
     */
    public String getSlowU1() {
        String result = "";
        if (mainPad == null)
            return result;
        String curSlow = mainPad.getCurSlow();
        int hashPos = curSlow.indexOf("#");
        if (hashPos < 0)
            return result;

        result = curSlow.substring(0, hashPos);
        return result;
    }

    public String getSlowUrl() {
        String result = "";
        if (mainPad == null)
            return result;
        String curSlow = mainPad.getCurSlow();
        int hashPos = curSlow.indexOf("#");
        if (hashPos < 0)
            return result;

        String slow = curSlow.substring(0, hashPos);
        String bookid = mainPad.mBookid;
        String sid = mainPad.getCurSid();

        result = "http://files.example/0juju/" + slow
                + "/" + u1 + "-" + bookid + "-" + sid + "-slow.mp3";
        return result;
    }

    public String getSlowNiname() {
        String result = "";
        if (mainPad == null)
            return result;
        String curSlow = mainPad.getCurSlow();
        int hashPos = curSlow.indexOf("#");
        if (hashPos < 0)
            return result;

        result = curSlow.substring(hashPos + 1);
        return result;
    }

    /**
     * Same owner#nickname split as the slow getters, applied to getCurTeach and a -teach suffix.
     */
    public String getTeachUrl() {
        String result = "";
        if (mainPad == null)
            return result;
        String curTeach = mainPad.getCurTeach();
        int hashPos = curTeach.indexOf("#");
        if (hashPos < 0)
            return result;

        String teach = curTeach.substring(0, hashPos);
        String bookid = mainPad.mBookid;
        String sid = mainPad.getCurSid();

        result = "http://files.example/0juju/" + teach
                + "/" + u1 + "-" + bookid + "-" + sid + "-teach.mp3";
        return result;
    }

    public String getTeachU1() {
        String result = "";
        if (mainPad == null)
            return result;
        String curTeach = mainPad.getCurTeach();
        int hashPos = curTeach.indexOf("#");
        if (hashPos < 0)
            return result;

        result = curTeach.substring(0, hashPos);
        return result;
    }

    public String getTeachNiname() {
        String result = "";
        if (mainPad == null)
            return result;
        String curTeach = mainPad.getCurTeach();
        int hashPos = curTeach.indexOf("#");
        if (hashPos < 0)
            return result;

        result = curTeach.substring(hashPos + 1);
        return result;
    }

    /**
     * Pauses both the host's player and this panel's own player so that only one plays.
     */
    public void stopPlay() {
        if (mainPad != null && mainPad.mplib != null)
            mainPad.mplib.puase();
        if (mplib != null)
            mplib.puase();
    }

    public void removeMp() {
        if (mplib != null) {
            mplib.removeMp();
            mplib = null;

        }
    }

    /**
     * Pauses the host player first, then plays mp3Url from position 0: a new player is created
     * when none exists, the current one is reused only when isReNew is false and its URL matches,
     * and every other case tears it down with removeMp and reloads it with renewMp.
     */
    public void playMp3(String mp3Url, boolean isReNew) {
        if (mainPad != null && mainPad.mplib != null) {
            mainPad.mplib.puase();
        }

        if (mplib == null) {
            mplib = new mpLib(mbobo, this, mp3Url);
            mplib.playMp(0);
        } else {
            if (mplib.mp != null) {
                if (isReNew) {
                    mplib.removeMp();
                    mplib.renewMp(mp3Url);
                    mplib.playMp(0);
                } else {
                    if (mplib.mUrl.equals(mp3Url)) {
                        mplib.playMp(0);
                    } else {
                        mplib.removeMp();
                        mplib.renewMp(mp3Url);
                        mplib.playMp(0);
                    }
                }
            } else {
                mplib.removeMp();
                mplib.renewMp(mp3Url);
                mplib.playMp(0);
            }

        }
    }

    // 添加明细条目:中文、提示、英文
    public void addCapItem() {
        // Adds the Chinese caption row first; when the English text is "0" it stops there,
        // otherwise it adds the hint row and the English row, giving three rows.
        try {
            String en = mainPad.getCurEn();
            String cn = mainPad.getCurCn();

            // 显示中文原文
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("tag", "item");
            map.put("text0", cn);
            mList.add(map);
            if (en.equals("0"))
                return;

            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("tag", "item");
            map1.put("text0", "温馨提示：点击字幕单词可存入笔记。");
            mList.add(map1);

            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("tag", "item_en");
            map2.put("text0", en);
            mList.add(map2);

        } catch (Throwable e) {
        }
    }

    // 添加心得信息
    public void addInfoItem() {
        // Copies the note into bbs_Str even when it is empty, so the discussion input opens with
        // it, but adds a row only for a non-empty note.
        if (mainPad != null) {
            String info = mainPad.getCurInfo();
            bbs_Str = info;

            if (info.equals("") == false) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("tag", "item_info");
                map.put("text0", info);
                mList.add(map);
            }
        }
    }

    // 添加心得信息列表后的 后续修改
    public void addInfoItem_change(String inText) {
        // Updates the first item_info row with inText and redraws; when no such row exists,
        // addInfoItem appends one from mainPad.getCurInfo() instead, which also replaces bbs_Str
        // with that value.
        if (mainPad == null || mList == null)
            return;

        bbs_Str = inText;

        int count = mList.size();
        if (count <= 0)
            return;

        int sum = 0;
        for (int i = 0; i < count; i++) {
            if (mList.get(i).get("tag").toString().equals("item_info")) {
                HashMap<String, Object> map = mList.get(i);
                map.put("text0", bbs_Str);// 更新心得文本
                mList.set(i, map);

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                sum++;
                break;
            }
        }

        if (sum == 0) {
            addInfoItem();

            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }

        // Closing the box runs last; removeItemsBox takes bbs_Str from bbsInput when one is open.
        removeItemsBox();
    }

    // 添加原声条目
    public void addSound0() {
        if (mainPad != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("u1", mainPad.mU1);
            map.put("niname", "");
            map.put("link", "sound0");
            map.put("txt1", "原声");
            map.put("tag", "leftsound");
            mList.add(map);
        }
    }

    // 添加本地讲解及草稿音频条目
    public void addLeftSound() {
        // The teach row is added only when its file exists on disk; the draft row depends on the
        // lesson's own flag, and its file is not checked here.
        if (mainPad == null)
            return;

        int pos = mainPad.getCurSeg();
        if (pos < 0)
            return;

        // 判断有无"讲解音频"
        String teachPath = mainPad.lesson.getTeachMp3Path(pos);
        File file1 = new File(teachPath);
        if (file1.exists()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("u1", "");
            map.put("niname", "讲解");
            map.put("link", teachPath);// 音频文件名
            map.put("txt1", "讲解");
            map.put("tag", "teachsound");
            mList.add(map);
        }

        // 是否显示草稿
        if (mainPad.lesson.isBfMp3Showed(pos)) {
            String bfPath = mainPad.lesson.getBfMp3Path(pos);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("u1", "");
            map.put("niname", "草稿");
            map.put("link", bfPath);// 音频文件名
            map.put("txt1", "草稿");
            map.put("tag", "bfsound");
            mList.add(map);
        }
    }

    /**
     * Stops a take that is too short without converting it; the timers are cancelled first so the
     * one-minute auto-stop cannot run endRecord_mp3 afterwards.
     */
    public void endRecord_tooshort() {
        try {
            if (rLib != null) {
                closeDelay();
                rLib.stopRecord();
                rLib.stopPlay();
                this.isRecording = false;
                rLib = null;

                mbobo.ShowDlg1("录音时间短");
            }
        } catch (Throwable e) {

        }

    }

    /**
     * An empty path is ignored; for the "biji" tag only a message is shown, for other tags an
     * existing file is uploaded to the key from getOssUrl_speak.
     */
    public void youdao_mp3_recvConvertOk(String mp3Path) {
        if (mp3Path.equals(""))
            return;

        if (mTag.equals("biji")) {
            mbobo.ShowDlg1("您的自解说已生成!");
        } else {
            File file1 = new File(mp3Path);
            if (!file1.exists()) {
                mbobo.ShowDlg1("录音mp3不存在！");
                return;
            }

            String speakUrl = getOssUrl_speak();
            mbobo.mLib.uploadmp3_seg(this, mp3Path, speakUrl, "youdao_seg");// 上传过程
        }
    }

    // 上传段落录音
    public void uploadSegMp3(String path, String inTag) {
        // The current time is inserted before the extension so repeated uploads get different
        // names: "seg3.mp3" at 14:05:09 becomes "seg3140509.mp3"; the upload key is 0juju/ plus
        // the user id plus that name.
        File file1 = new File(path);
        if (!file1.exists()) {
            mbobo.ShowDlg1("录音mp3不存在！");
            return;
        }

        // 贴上时间戳
        String fileTitle = file1.getName();
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String stamp = formatter.format(curDate);
        fileTitle = fileTitle.replace(".mp3", stamp + ".mp3");
        fileTitle = fileTitle.replace(".wav", stamp + ".wav");

        String userid = mbobo.mSN.userID;
        if (userid.equals("")) {
            mbobo.ShowDlg1("用户名不存在！");
            return;
        }

        mbobo.mLib.uploadmp3_seg(this, path, "0juju/" + userid + "/"
                + fileTitle, inTag);
    }

    // 上传段落讲解音频
    public void bbs_uploadTeachSound(String path, String tag, int pos) {
        // The row must carry u0 and niname; a negative or missing position throws inside the try
        // and is swallowed. The upload is named after the row's author, u1, book, sentence id and
        // tag.
        try {
            if (mList == null || pos >= mList.size())
                return;

            bbsUserid = mList.get(pos).get("u0").toString().trim();
            bbsNiname = mList.get(pos).get("niname").toString().trim();

            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();
            mbobo.mLib.uploadmp3_seg(this, path, "0juju/" + bbsUserid + "/"
                    + u1 + "-" + book + "-" + sid + "-" + tag + ".mp3",
                    "teachSound#" + tag);
        } catch (Throwable e) {

        }

    }

    /**
     * Key of the user's spoken take for this sentence, 0teach/u1/book/sid/userid.mp3; it is fixed
     * per user and sentence, so a new take reuses it, and it is empty when no one is logged in.
     */
    public String getOssUrl_speak() {
        String result = "";
        String u0 = mbobo.mSN.userID;
        if (u0.equals(""))
            return result;

        String book = mainPad.mBookid;
        String sid = mainPad.getCurSid();

        result = "0teach/" + u1 + "/" + book + "/" + sid + "/" + u0 + ".mp3";
        return result;
    }

    // 发布心得音频
    public void uploadMp3Ok_biji(String mp3file) {
        // Publishes the uploaded file as a discussion post whose text starts with "<mp3>", which
        // resvBBSList turns into a sound row when the name also contains ".mp3"; the send counter
        // rises when the request is issued, not when a reply arrives.
        String u0 = mbobo.mSN.userID;
        if (u0.equals("")) {
            mbobo.ShowDlg1("用户名不存在！");
            return;
        }

        String niname = mbobo.mSN.niName;

        if (mainPad == null)
            return;

        String book = mainPad.mBookid;
        String sid = mainPad.getCurSid();
        String qqgName = mbobo.mSN.getNamegroup();

        myPostPhp mPostPhp = new myPostPhp(this);
        String phpStr = "http://app.example/7ju/youdao_addbbs.php?u0=" + u0
                + "&u1=" + u1 + "&book=" + book + "&sid=" + sid + "&text=<mp3>"
                + mp3file + "&niname=" + niname + "&qqg=" + qqgName;
        mPostPhp.execute("teach_addBBS[post]", phpStr);

        int times = getSendTag_speak();
        times = times + 1;
        saveSendTag_speak(times);
    }

    // 发布讲解文件
    public void uploadMp3Ok_teach(String mp3file, String tag) {
        // The tag arrives as "teachSound#" plus the suffix given to bbs_uploadTeachSound, for
        // example "teachSound#slow" gives "slow".
        String s = tag.replace("teachSound#", "");
        String book = mainPad.mBookid;
        String sid = mainPad.getCurSid();

        myPostPhp mPostPhp = new myPostPhp(this);
        String phpStr = "http://app.example/7ju/youdao_addSlow.php?u0="
                + bbsUserid + "&u1=" + u1 + "&book=" + book + "&sid=" + sid
                + "&tag=" + s + "&niname=" + bbsNiname;
        mPostPhp.execute("teach_addSlow", phpStr);
    }

    /**
     * 当前跟读评测音频上传OK后，发布评测音频
     */
    public void uploadMp3Ok_test(String mp3file) {
        String u0 = mbobo.mSN.userID;
        if (u0.equals("")) {
            mbobo.ShowDlg1("用户名不存在！");
            return;
        }

        String niname = mbobo.mSN.niName;

        if (mainPad == null)
            return;

        String book = mainPad.mBookid;
        String sid = mainPad.getCurSid();
        String qqgName = mbobo.mSN.getNamegroup();

        // 发布评测音频
        myPostPhp mPostPhp = new myPostPhp(this);
        String phpStr = "http://app.example/7ju/youdao_addbbs.php?u0=" + u0
                + "&u1=" + u1 + "&book=" + book + "&sid=" + sid + "&text=<test>"
                + mFen + "@" + mp3file + "&niname=" + niname + "&qqg="
                + qqgName;
        mPostPhp.execute("teach_addBBS[post]", phpStr);

        int times = getSendTag_speak();
        times = times + 1;
        saveSendTag_speak(times);
    }

    // 上传当前句的草稿录音
    public void speak_sendInput(String inTag) {
        // An empty draft path is reported and nothing is uploaded.
        String path = mainPad.getCurBfMp3();
        if (path.equals("")) {
            mbobo.ShowDlg("录音路径不正确");
            return;
        }

        uploadSegMp3(path, inTag);
    }

    /**
     * Converts the given wav to an mp3 of the same base name under rootPath, for example "a.wav"
     * to rootPath/a.mp3, deleting an older file of that name first; a recorder is created when
     * none is open because the conversion runs through rLib.
     */
    public void speak_sendInput_test(String inWavPath, String inTag) {
        try {
            if (inWavPath.equals("")) {
                mbobo.ShowDlg("录音路径不正确");
                return;
            }

            if (rLib == null)
                initRecord();

            // 转换为mp3
            File file00 = new File(inWavPath);
            String filename0 = file00.getName();
            String mp3_filename0 = filename0.replace(".wav", ".mp3");

            File file1 = new File(mbobo.rootPath + "/" + mp3_filename0);
            if (file1.exists())
                file1.delete();

            String mp3File = file1.getCanonicalPath();
            rLib.Pcm2Mp3_tag(inWavPath, mp3File, inTag);
        } catch (Throwable e) {

        }

    }

    // 发布聊天话题
    public void addBBS_text(String inText) {
        String u0 = mbobo.mSN.userID;
        if (u0.equals("")) {
            mbobo.ShowDlg1("用户名不存在！");
            return;
        }

        String niname = mbobo.mSN.niName;

        if (mainPad == null)
            return;

        String book = mainPad.mBookid;
        String sid = mainPad.getCurSid();
        String qqgName = mbobo.mSN.getNamegroup();

        myPostPhp mPostPhp = new myPostPhp(this);
        // The post text is passed through Uri.encode so characters such as "&" stay inside the
        // text parameter.
        String phpStr = "http://app.example/7ju/youdao_addbbs.php?u0=" + u0
                + "&u1=" + u1 + "&book=" + book + "&sid=" + sid + "&text="
                + Uri.encode(inText) + "&niname=" + niname + "&qqg=" + qqgName;
        mPostPhp.execute("teach_addBBS[post]", phpStr);
    }

    /**
     * 置顶
     */
    public void addBBS_text_top(int pos) {
        // Reposts the row's own fields with "[top]" put before its ttt; a row whose ttt already
        // holds "[top]" is refused with a message.
        try {
            if (mList == null || pos >= mList.size())
                return;

            String u0 = mList.get(pos).get("u0").toString().trim();
            String niname = mList.get(pos).get("niname").toString().trim();
            String text = mList.get(pos).get("text").toString().trim();
            String zuan = mList.get(pos).get("zuan").toString().trim();
            String ttt = mList.get(pos).get("ttt").toString().trim();
            String qqgName = mList.get(pos).get("qqg").toString().trim();

            if (ttt.indexOf("[top]") >= 0) {
                mbobo.ShowDlg1("本条目已置顶!");
                return;
            }

            ttt = "[top]" + ttt;

            if (mainPad == null)
                return;
            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            myPostPhp mPostPhp = new myPostPhp(this);
            String phpStr = "http://app.example/7ju/youdao_addbbs.php?u0="
                    + u0 + "&u1=" + u1 + "&book=" + book + "&sid=" + sid
                    + "&zuan=" + zuan + "&ttt=" + ttt + "&text=" + Uri.encode(text)
                    + "&niname=" + niname + "&qqg=" + qqgName;
            mPostPhp.execute("teach_addBBS[post]", phpStr);

        } catch (Throwable e) {

        }
    }

    // 给信息点赞
    public void addBBS_text_zuan(int pos) {
        // The local flag checked here is stored per sentence, not per row, so after one successful
        // vote on any row of a sentence further votes there are refused; the flag is set only when
        // the reply contains "[zuan_ok]".
        try {
            if (mList == null || pos >= mList.size())
                return;

            String u0 = mList.get(pos).get("u0").toString().trim();

            if (mainPad == null)
                return;
            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            if (readZuanOK("bbs") == true) {
                mbobo.ShowDlg1("已投过票了");
                return;
            }

            String ttt = mList.get(pos).get("ttt").toString().trim();
            // 投票，获取投票人的id
            String u3 = mbobo.mSN.userID;

            myPostPhp mPostPhp = new myPostPhp(this);
            String phpStr = "http://app.example/7ju/youdao_bbs_zuan.php?u0="
                    + u0 + "&u1=" + u1 + "&book=" + book + "&sid=" + sid
                    + "&ttt=" + ttt + "&u3=" + u3;
            mPostPhp.execute("teach_addBBS[post]", phpStr);

        } catch (Throwable e) {

        }
    }

    /**
     * Writes "ok" under inBBS, "_", u1, book and sentence id; readZuanOK reads the same key and
     * returns false when mList or mainPad is null or the read fails.
     */
    public void saveZuanOK(String inBBS) {
        try {
            if (mList == null || mainPad == null)
                return;

            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
            SharedPreferences.Editor editor = user.edit();
            editor.putString(inBBS + "_" + u1 + book + sid, "ok");
            editor.commit();
        } catch (Throwable e) {

        }

    }

    public boolean readZuanOK(String inBBS) {
        boolean result = false;
        try {
            if (mList == null || mainPad == null)
                return result;

            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);

            String curDate = user.getString(inBBS + "_" + u1 + book + sid, "");
            if (curDate.equals("ok"))
                return true;

        } catch (Throwable e) {

        }
        return result;
    }

    // bbs 做课讨论答案
    public void addBBS_text_cap(String inText) {
        try {

            if (mainPad == null)
                return;
            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            myPostPhp mPostPhp = new myPostPhp(this);
            String phpStr = "http://app.example/7ju/youdao_bbs_cap.php?u1="
                    + u1 + "&book=" + book + "&sid=" + sid + "&text=" + Uri.encode(inText);
            mPostPhp.execute("teach_addBBS[post]", phpStr);

        } catch (Throwable e) {

        }
    }

    // 设置答案弹窗
    public void dlg_bbs_capMe(String inText) {
        // The dialog opens with inText in an editable field, and the OK button posts whatever text
        // the field holds then.
        AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);

        View dlgView = View.inflate(mbobo, R.layout.dlg_diy_edit, null);
        final EditText capEdit = (EditText) dlgView.findViewById(R.id.dlg_edit1);
        if (capEdit == null)
            return;

        capEdit.setText(inText);

        builder.setTitle("设置答案");
        builder.setMessage("选择以下文本作为答案");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setView(dlgView);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (capEdit != null) {
                    String str1 = capEdit.getText().toString();
                    addBBS_text_cap(str1);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog myDlg = builder.create();
        myDlg.show();
    }

    // 删除话题(作者)
    public void addBBS_text_del(int pos) {
        // The row's u0 and ttt are sent as the identity of the post to delete.
        try {
            if (mList == null || pos >= mList.size())
                return;

            String u0 = mList.get(pos).get("u0").toString().trim();
            String ttt = mList.get(pos).get("ttt").toString().trim();

            if (mainPad == null)
                return;
            String book = mainPad.mBookid;
            String sid = mainPad.getCurSid();

            myPostPhp mPostPhp = new myPostPhp(this);
            String phpStr = "http://app.example/7ju/youdao_delbbs.php?u0="
                    + u0 + "&u1=" + u1 + "&book=" + book + "&sid=" + sid
                    + "&ttt=" + ttt;
            mPostPhp.execute("teach_addBBS[post]", phpStr);

        } catch (Throwable e) {

        }
    }

    /**
     * Stores mFen under "fen" plus book id and sentence id; unlike the other keys here, u1 is not
     * part of it.
     */
    public void savePreFen() {
        String bookid = mainPad.mBookid;
        String sid = mainPad.getCurSid();

        SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putInt("fen" + bookid + sid, mFen);
        editor.commit();
    }

    /**
     * Looks for a leftsound row whose link contains mTag after index 0, for example a link ending
     * "-slow.mp3" when mTag is "slow"; an empty mTag matches at index 0 and so finds nothing, and
     * a leftsound row without a link entry ends the scan through the catch with false.
     */
    public boolean isHaveTagItem() {
        boolean result = false;
        try {
            if (mList == null)
                return result;

            String sLink = "";
            int count = mList.size();
            for (int i = 0; i < count; i++) {
                if (mList.get(i).get("tag").toString().trim()
                        .equals("leftsound")) {
                    sLink = mList.get(i).get("link").toString().trim();
                    if (sLink.indexOf(mTag) > 0) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {

        }
        return result;
    }

    public boolean isHaveWordItem(String inWord) {
        boolean result = false;
        try {
            if (mList == null)
                return result;

            int count = mList.size();
            for (int i = 0; i < count; i++) {
                if (mList.get(i).get("tag").toString().trim().equals("word")) {
                    String sLink = mList.get(i).get("wordtxt").toString()
                            .trim();
                    if (sLink.equals(inWord.trim()))
                        return true;
                }
            }
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * Adds the user's own slow or teach file as a sound row at index 2, or at the end when the
     * list has fewer than two rows, unless such a row is already present; any other mTag adds
     * nothing.
     */
    public void addLeftSound_local() {
        if (mbobo == null || mbobo.mSN == null)
            return;
        String bookid = mainPad.mBookid;
        String sid = mainPad.getCurSid();
        int pos = 2;
        if (mList.size() < pos)
            pos = mList.size();

        if (isHaveTagItem()) {
            mbobo.ShowDlg1("录音已更新");
            return;
        }

        if (mTag.equals("slow")) {
            String slowUrl = "http://files.example/0juju/"
                    + mbobo.mSN.userID
                    + "/"
                    + u1
                    + "-"
                    + bookid
                    + "-"
                    + sid + "-slow.mp3";
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("u1", mbobo.mSN.userID);
            map.put("niname", mbobo.mSN.niName);
            map.put("link", slowUrl);
            map.put("txt1", "慢速");
            map.put("tag", "leftsound");
            mList.add(pos, map);
        } else if (mTag.equals("teach")) {
            String teachUrl = "http://files.example/0juju/"
                    + mbobo.mSN.userID
                    + "/"
                    + u1
                    + "-"
                    + bookid
                    + "-"
                    + sid + "-teach.mp3";
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("u1", mbobo.mSN.userID);
            map.put("niname", mbobo.mSN.niName + "(教学)");
            map.put("link", teachUrl);
            map.put("txt1", "");
            map.put("tag", "leftsound");
            mList.add(pos, map);
        }

        // 刷新当前聊天屏
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a row for the user's uploaded take, labelled with mFen and tagged leftsound, at index 2
     * or the end of a shorter list; nothing is added when getOssUrl_speak is empty.
     */
    public void addRightSound_local() {
        if (mbobo == null || mbobo.mSN == null)
            return;
        String mBookid = mainPad.mBookid;
        mainPad.getCurSid();
        int pos = 2;
        if (mList.size() < pos)
            pos = mList.size();

        isHaveTagItem();

        String ossUrl = getOssUrl_speak();
        if (ossUrl.equals(""))
            return;

        String link = "http://files.example/" + ossUrl;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("u1", mbobo.mSN.userID);
        map.put("niname", mbobo.mSN.niName);
        map.put("link", link);
        map.put("txt1", "上传成功" + String.valueOf(mFen) + "分");
        map.put("tag", "leftsound");
        mList.add(pos, map);

        // 刷新当前聊天屏
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void resvAddJuOK(String reply) {
        if (reply.indexOf("[ok]") >= 0)
            addLeftSound_local();
    }

    /**
     * The four markers do not contain one another, for example "[del_ok]" does not contain "[ok]",
     * so the order of these checks does not change the outcome; each success reloads the
     * discussion from its first page, closes the items box and hides the keyboard.
     */
    public void resvAddBBSOK(String reply) {
        if (reply.indexOf("[ok]") >= 0) {
            mbobo.ShowDlg1("发布成功");
            // 刷新:列表、添加项目除掉
            renewBBS();
            removeItemsBox();
            mbobo.hideInput();
        } else if (reply.indexOf("[del_ok]") >= 0) {
            mbobo.ShowDlg1("删除成功");
            // 刷新:列表、添加项目除掉
            renewBBS();
            removeItemsBox();

            mbobo.hideInput();
        } else if (reply.indexOf("[zuan_ok]") >= 0) {
            mbobo.ShowDlg1("成功投票");
            saveZuanOK("bbs");
            // 刷新:列表、添加项目除掉
            renewBBS();
            removeItemsBox();

            mbobo.hideInput();
        } else if (reply.indexOf("[zuan_again]") >= 0) {
            mbobo.ShowDlg1("不能重复投票");
        }
    }

    public String getJuTag(String inTag) {
        String result = "";
        if (mainPad == null)
            return result;

        String sid = mainPad.getCurSid();
        // Sentence ids shorter than four characters give an empty tag without asking mainPad.
        if (sid.length() < 4)
            return result;

        return mainPad.getJuTag(sid, inTag);
    }

    /**
     * A non-null bmpBtn1 means the set was already decoded. Each resource is scaled to a getPX(45)
     * or getPX(50) square and the play images to getPX(100) by getPX(50); for a 90-pixel source
     * and a 135-pixel target the scale is 1.5.
     */
    public void setBmpBlank() {
        if (bmpBtn1 != null)// 已经初始化了
            return;

        try {
            Bitmap bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.top_exit3_3);
            float scaleX = (float) mbobo.getPX(45) / bmp.getWidth();
            float scaleY = (float) mbobo.getPX(45) / bmp.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            bmpBtn1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);
            // createBitmap can return the source itself when no scaling is needed, so the decoded
            // bitmap is recycled only when a new one was made; an exception part-way leaves the
            // remaining fields null.
            if(bmpBtn1 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.top_my3e_4);
            scaleX = (float) mbobo.getPX(45) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(45) / bmp.getHeight();
            Matrix matrixBtn2 = new Matrix();
            matrixBtn2.postScale(scaleX, scaleY);
            bmpBtn2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixBtn2, true);
            if(bmpBtn2 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_change01);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixBtn21 = new Matrix();
            matrixBtn21.postScale(scaleX, scaleY);
            bmpBtn21 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixBtn21, true);
            if(bmpBtn21 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_change02);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixBtn23 = new Matrix();
            matrixBtn23.postScale(scaleX, scaleY);
            bmpBtn23 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixBtn23, true);
            if(bmpBtn23 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_additem);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixBtn24 = new Matrix();
            matrixBtn24.postScale(scaleX, scaleY);
            bmpBtn24 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixBtn24, true);
            if(bmpBtn24 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_additem_2);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixBtn24_2 = new Matrix();
            matrixBtn24_2.postScale(scaleX, scaleY);
            bmpBtn24_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixBtn24_2, true);
            if(bmpBtn24_2 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_preseg);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixPreSeg1 = new Matrix();
            matrixPreSeg1.postScale(scaleX, scaleY);
            bmpPreSeg_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixPreSeg1, true);
            if(bmpPreSeg_1 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_preseg_2);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixPreSeg2 = new Matrix();
            matrixPreSeg2.postScale(scaleX, scaleY);
            bmpPreSeg_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixPreSeg2, true);
            if(bmpPreSeg_2 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_nextseg);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixNextSeg1 = new Matrix();
            matrixNextSeg1.postScale(scaleX, scaleY);
            bmpNextSeg_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixNextSeg1, true);
            if(bmpNextSeg_1 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_nextseg_2);
            scaleX = (float) mbobo.getPX(50) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixNextSeg2 = new Matrix();
            matrixNextSeg2.postScale(scaleX, scaleY);
            bmpNextSeg_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixNextSeg2, true);
            if(bmpNextSeg_2 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_play_1);
            scaleX = (float) mbobo.getPX(100) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixPlay1 = new Matrix();
            matrixPlay1.postScale(scaleX, scaleY);
            bmpPlay_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixPlay1, true);
            if(bmpPlay_1 != bmp) bmp.recycle();

            bmp = BitmapFactory.decodeResource(mbobo.getResources(),
                    R.drawable.btn_play_2);
            scaleX = (float) mbobo.getPX(100) / bmp.getWidth();
            scaleY = (float) mbobo.getPX(50) / bmp.getHeight();
            Matrix matrixPlay2 = new Matrix();
            matrixPlay2.postScale(scaleX, scaleY);
            bmpPlay_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrixPlay2, true);
            if(bmpPlay_2 != bmp) bmp.recycle();

        } catch (Throwable e) {

        }
    }

    /**
     * Pauses all playback, drops the panel's player, finishes an open recording (which also
     * converts it), recycles the bitmaps, releases both adapters' resources and lets mainPad
     * refresh.
     */
    public void clearMemory() {
        if (mbobo != null)
            mbobo.pauseAll();

        if (mplib != null && mplib.mp != null) {
            mplib.removeMp();
        }
        if (isRecording) {
            endRecord_mp3();
        }

        if (bmpBtn1 != null) {
            bmpBtn1.recycle();
        }
        if (bmpBtn2 != null) {
            bmpBtn2.recycle();
        }
        if (bmpBtn21 != null && !bmpBtn21.isRecycled()) {
            bmpBtn21.recycle();
            bmpBtn21 = null;
        }
        if (bmpBtn23 != null && !bmpBtn23.isRecycled()) {
            bmpBtn23.recycle();
            bmpBtn23 = null;
        }

        if (bmpBtn24 != null && !bmpBtn24.isRecycled()) {
            bmpBtn24.recycle();
            bmpBtn24 = null;
        }
        if (bmpBtn24_2 != null && !bmpBtn24_2.isRecycled()) {
            bmpBtn24_2.recycle();
            bmpBtn24_2 = null;
        }

        if (bmpPreSeg_1 != null && !bmpPreSeg_1.isRecycled()) {
            bmpPreSeg_1.recycle();
            bmpPreSeg_1 = null;
        }
        if (bmpPreSeg_2 != null && !bmpPreSeg_2.isRecycled()) {
            bmpPreSeg_2.recycle();
            bmpPreSeg_2 = null;
        }
        if (bmpNextSeg_1 != null && !bmpNextSeg_1.isRecycled()) {
            bmpNextSeg_1.recycle();
            bmpNextSeg_1 = null;
        }
        if (bmpNextSeg_2 != null && !bmpNextSeg_2.isRecycled()) {
            bmpNextSeg_2.recycle();
            bmpNextSeg_2 = null;
        }

        if (bmpPlay_1 != null) {
            bmpPlay_1.recycle();
        }
        if (bmpPlay_2 != null) {
            bmpPlay_2.recycle();
        }

        if (mAdapter != null) {
            mAdapter.clearMemory();
        }
        if (wordAdapter != null) {
            wordAdapter.clearMemory();
        }

        if (mainPad != null)
            mainPad.Renew();// 刷新父窗口
    }

    // 将播放坐标传递给波形
    public void setCurX_video(float inX) {
        if (mAbPad != null)
            mAbPad.setCurX(inX);
        else
        {
            if (mPointBar != null)
                mPointBar.setCurX(inX);
        }

    }

    public void startRecord_youdao() {
    }

    public void stopRecord_youdao() {

    }

    /**
     * Arms a 30-second timer (1000 * 30 ms) whose runnable clears isRecording, cancels the timers
     * and calls stopRecord_youdao.
     */
    public void sendDelayMsg() {
        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                isRecording = false;
                // 到时自动关闭所有的事件
                closeDelay();

                stopRecord_youdao();
            }
        };

        handler.postDelayed(mRunnable, 1000 * 30 * 1);// 半分钟关闭
    }

    /**
     * Arms a 60-second timer (1000 * 60 ms) that ends the recording and converts it as a release
     * of the button would, so a take cannot run longer than one minute.
     */
    public void sendDelayMsg_mp3() {
        handler_mp3 = new Handler();
        mRunnable_mp3 = new Runnable() {
            @Override
            public void run() {
                isRecording = false;
                closeDelay();

                endRecord_mp3();
            }
        };
        handler_mp3.postDelayed(mRunnable_mp3, 1000 * 60 * 1);// 1分钟关闭
    }

    public void closeDelay() {
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
            handler = null;
            mRunnable = null;
        }

        if (handler_mp3 != null) {
            handler_mp3.removeCallbacks(mRunnable_mp3);
            handler_mp3 = null;
            mRunnable_mp3 = null;
        }
    }

    // 跟读评测结果：交给适配器和输入框显示，并记录总分
    public void addGengduResult(SpannableStringBuilder text1, String text2,
            String fen, String audioFile) {
        try {
            if (mList == null)
                return;

            isMp3Made = false;
            isUploadNeed = false;

            if (mAdapter != null)
                mAdapter.setGDResult(text1);

            if (mbobo == null || mbobo.mSN == null)
                return;

            if (speakInput != null) {
                speakInput.addSpeakPop_test(text1, text2, fen, audioFile);
            }

            mFen = Integer.parseInt(fen.replace("总分:", "").trim());

        } catch (Throwable e) {

        }
    }

    /**
     * Marks the press as long so the play button's ACTION_UP skips its replay, then opens or
     * toggles the loop pad; returning false lets the touch continue through the view's own
     * handling.
     */
    private class OnLongClickTing implements View.OnLongClickListener {// 长按功能
        // 长按音频

        @Override
        public boolean onLongClick(View view) {
            isLongClicked = true;
            addItemBox_ting_0();
            return false;
        }

    }

    /**
     * When the loop pad is not shown, this stops playback, restarts the sentence and opens the
     * pad; when it is shown, it pauses or resumes the host player.
     */
    public void addItemBox_ting_0() {
        if (isShowItems != 2) {
            stopPlay();
            if (mainPad != null)
                mainPad.loopVideoAgain();

            addItemsBox_ting();
        } else {
            // 已显示时暂停或继续播放
            if (mainPad != null && mainPad.mplib != null)
                mainPad.mplib.PauseOrPlay();
        }

    }

    /**
     * Places a wave pad the size of the box in it; when the host player is already looping, its
     * begin and end are drawn on the pad. Touches go to onBkTouch_ABPad, and the host is set to
     * 999 automatic loops with manual looping off.
     */
    public void addItemsBox_ting() {
        try {
            TableLayout box1 = (TableLayout) findViewById(R.id.itemsbox);
            if (box1 == null)
                return;

            // 添加项目
            removeItemsBox();

            box1.removeAllViews();
            box1.setStretchAllColumns(true);
            box1.setBackgroundResource(R.drawable.line_up);

            ViewGroup.LayoutParams lp = box1.getLayoutParams();
            lp.height = (int) (mbobo.minScreenWidth * 0.75);

            TableRow tableRow1 = new TableRow(mbobo);

            // 增加手势器/点 循环按钮
            mAbPad = new myWavePad1(mbobo);
            mAbPad.zeroWavePad();
            mAbPad.init(mbobo, mbobo.minScreenWidth,
                    (int) (mbobo.minScreenWidth * 0.75));
            mAbPad.setAbPad(4);// 设置手势用于控制音频视频了
            mAbPad.setBackgroundResource(R.drawable.bottombk5);
            if (mainPad.mplib != null && mainPad.mplib.isLoop == true)
                mAbPad.setBeginAndEnd(mainPad.mplib.mBegin,
                        mainPad.mplib.mEnd, "");

            mAbPad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onBkTouch_ABPad(v, event);
                }// 触摸动作

            });
            tableRow1.addView(mAbPad);

            // 然后将TableRow1组(作为一个元素)装入TableLayout
            box1.addView(tableRow1, new TableLayout.LayoutParams(FP, WC));

            mbobo.mAutoLoopTimes = 999;
            mbobo.mIsHandloop = false;// 手动循环

            isShowItems = 2;// 该项项目显示了

        } catch (Throwable e) {

        }
    }

    // 显示跟读输入框
    public void addItemsBox_ji() {
        // Unlike the discussion box there is no early return when this box is already open, so
        // each call rebuilds the speak input.
        try {
            if (mbobo != null)
                mbobo.getPermissions_audio();

            TableLayout box1 = (TableLayout) findViewById(R.id.itemsbox);
            if (box1 == null)
                return;

            // 添加项目
            removeItemsBox();

            box1.removeAllViews();
            box1.setStretchAllColumns(true);
            box1.setBackgroundResource(R.drawable.line_up);

            ViewGroup.LayoutParams lp = box1.getLayoutParams();
            lp.height = (int) (mbobo.minScreenWidth * 0.75);

            TableRow tableRow1 = new TableRow(mbobo);

            speakInput = new youdao_speakInput_wyb(mbobo, mbobo, this);
            speakInput.init(bbs_Str);
            tableRow1.addView(speakInput);

            // 然后将TableRow1组(作为一个元素)装入TableLayout
            box1.addView(tableRow1, new TableLayout.LayoutParams(FP, WC));

            isShowItems = 4;

        } catch (Throwable e) {

        }
    }

    /**
     * Closes any previous recorder before creating a new one, so only one is open; it returns
     * false only when construction throws.
     */
    public boolean initRecord() {
        boolean result = false;
        try {
            if (rLib != null) {
                rLib.stopRecord();
                rLib.stopPlay();
                rLib = null;
            }

            rLib = new recordLib(mbobo, this);
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    public void record_speak_end() {
        if (this.isRecording)
            endRecord_mp3();
    }

    /**
     * Touches do nothing while the host player is null or not looping. On ACTION_DOWN, corners act
     * first: the top-left clears the partial loop and restarts, and the bottom-left restarts with
     * automatic looping and returns false, so the rest of that gesture is not delivered here.
     */
    public boolean onBkTouch_ABPad(View v, MotionEvent event) {
        if (mainPad.mplib == null)
            return false;// 在loading中...
        if (mainPad.mplib.isLoop == false)
            return false;

        int screenHeight = (int) (mbobo.minScreenWidth * 0.75);
        int screenWidth = mbobo.minScreenWidth;

        int sbw = mbobo.getPX(20);// 防误操作调参

        float upX, upY;
        int pos0;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            wave2X = event.getX();
            wave2Y = event.getY();

            if (isLeftUpConner(wave2X, wave2Y)) {
                isConner = true;

                // 左上角:取消局部循环并重播
                if (mAbPad != null)
                    mAbPad.setSeg2LoopArea(false, 0, 0);
                mainPad.setSeg2Loop(false, 0, 0);
                mainPad.loopVideoAgain();
                return true;
            }

            if (isLeftBottomConner(wave2X, wave2Y)) {
                isConner = true;

                // 左下角:重播并自动循环
                stopPlay();
                if (mainPad != null) {
                    mainPad.loopVideoAgain();
                    mainPad.setAutoLoop(true);
                }
                return false;
            }

            isConner = false;

            // A touch in the top third sets a partial loop from that point to the end. With mBegin
            // 1000, mEnd 5000 and x at a quarter of the width, pos0 is 1000 + 4000 * 0.25 = 2000.
            if (wave2Y < screenHeight / 3) {
                float ratio = wave2X / screenWidth;
                if (ratio > 1.0f)
                    return true;
                // 选定局部循环
                if (mAbPad != null)
                    mAbPad.setSeg2LoopArea(true, ratio, 1.0f);

                pos0 = mainPad.mplib.mBegin
                        + (int) ((mainPad.mplib.mEnd - mainPad.mplib.mBegin) * ratio);
                mainPad.setSeg2Loop(true, pos0, mainPad.mplib.mEnd);
            }

            break;
        case MotionEvent.ACTION_UP:
            if (isConner)
                return true;

            // 选择区域点击结束
            upX = event.getX();
            upY = event.getY();

            // A mostly vertical move longer than getPX(20) changes sentence: a move down goes to
            // the previous sentence and a move up to the next. Horizontal moves in the top third
            // do nothing, a tap in the top third keeps the partial loop, and any other tap
            // restarts the sentence with automatic looping off.
            if (upY > wave2Y + sbw && upY - wave2Y > Math.abs(upX - wave2X)) {
                movePreSeg();

            } else if (upY < wave2Y - sbw && wave2Y - upY > Math.abs(upX - wave2X)) {
                moveNextSeg();

            } else if (upY < screenHeight / 3 && upX < wave2X - sbw
                    && wave2X - upX > Math.abs(upY - wave2Y)) {

            } else if (upY < screenHeight / 3 && upX > wave2X + sbw
                    && upX - wave2X > Math.abs(upY - wave2Y)) {

            } else {
                if (upY < screenHeight / 3)
                    return false;// 局部听

                stopPlay();
                if (mainPad != null) {
                    mainPad.loopVideoAgain();
                    mainPad.setAutoLoop(false);
                }
            }

        }
        return true;
    }

    /**
     * The new segment is set on mainPad before renew, because renew and the list it builds read
     * the current segment from there; a negative result from the lesson means there is no
     * neighbour and nothing changes.
     */
    public void movePreSeg() {
        try {
            if (mainPad == null)
                return;

            int pos_now = mainPad.getCurSeg();
            int pos_pre = mainPad.lesson.getPreSeg_main(pos_now);
            if (pos_pre < 0)
                return;

            mainPad.setCurSeg(pos_pre);
            mainPad.setSeg2Loop(false, 0, 0);

            renew();
            mainPad.playSeg(pos_pre);
        } catch (Throwable e) {

        }

    }

    public void moveNextSeg() {
        try {
            if (mainPad == null)
                return;

            int pos_now = mainPad.getCurSeg();
            int pos_next = mainPad.lesson.getNextSeg_main(pos_now);
            if (pos_next < 0)
                return;

            mainPad.setCurSeg(pos_next);
            mainPad.setSeg2Loop(false, 0, 0);

            renew();

            mainPad.playSeg(pos_next);
        } catch (Throwable e) {

        }

    }

    /**
     * Rebuilds only the caption rows and requests the first discussion page; the note and local
     * sound rows that renew adds are not restored here.
     */
    public void renewBBS() {
        try {
            if (mList == null)
                return;
            isShowEn = false;

            mList.clear();

            addCapItem();
            getBBSList();

        } catch (Throwable e) {

        }
    }

    // 重新生成本条目及对话
    public void renew() {
        // bbs_Str is reset first and refilled by addInfoItem in text mode; the adapter's resources
        // and the list are cleared and the panel's player removed before any row is added, so rows
        // from the previous sentence cannot remain.
        try {
            bbs_Str = "";

            if (mainPad == null || mList == null)
                return;
            isShowEn = false;

            if (mAdapter != null) {
                mAdapter.clearMemory();
            }

            mList.clear(); // 要先删除
            removeMp();

            addCapItem();

            if (mType.equals("txt")) {
                addInfoItem();
                addBBox_txt();
            } else if (mType.equals("sound")) {
                addLeftSound();
                addBBox_sound();
            }

            showList();

        } catch (Throwable e) {

        }
    }

    /**
     * Both coordinates are compared with an eighth of the screen width, for example below 135
     * pixels on a 1080-pixel width.
     */
    public boolean isLeftUpConner(float x, float y) {
        // 左上角位置
        int screenWidth = mbobo.minScreenWidth;
        return (x < screenWidth / 8.0f && y < screenWidth / 8.0f);
    }

    /**
     * With a 1080-pixel width the pad is 810 pixels tall, so the corner needs x below 135 and y
     * above 708.75.
     */
    public boolean isLeftBottomConner(float x, float y) {
        // 左下角位置
        int screenHeight = (int) (mbobo.minScreenWidth * 0.75);
        int screenWidth = mbobo.minScreenWidth;
        return (x < screenWidth / 8.0f && y > screenHeight * 7.0f / 8.0f);
    }

    /**
     * Collapses the items box to zero height and resets isShowItems. The text of an open
     * discussion input is saved into bbs_Str before the input is released, so reopening restores
     * it; automatic and partial looping on mainPad are switched off, so mainPad must not be null
     * here.
     */
    public void removeItemsBox() {
        LinearLayout box1 = (LinearLayout) findViewById(R.id.itemsbox);
        if (box1 != null) {
            box1.removeAllViews();
            isShowItems = 0;

            mAbPad = null;// 解除关联

            box1.setBackgroundColor(0);
            ViewGroup.LayoutParams lp = box1.getLayoutParams();
            lp.height = 0;

            if (bbsInput != null) {
                bbs_Str = bbsInput.getCurText();

                bbsInput.clearMemory();
                bbsInput = null;
            }

            if (speakInput != null) {
                speakInput.clearMemory();
                speakInput = null;
            }

            mainPad.setAutoLoop(false);
            if (mAbPad != null)
                mAbPad.setSeg2LoopArea(false, 0, 0);
            mainPad.setSeg2Loop(false, 0, 0);// 清除局部循环
        }
    }

    // 文字检索BBox
    public void addBBox_txt() {
        // The field next to the images takes the rest of the row: four images take five units of
        // getPX(50), since the play image is twice as wide, plus a getPX(10) spacer, so with
        // getPX(50) = 100 and getPX(10) = 20 on a 1080-pixel width it is 560 pixels.
        if (btmBox == null) {
            btmBox = (LinearLayout) findViewById(R.id.recBtnBox);
            if (btmBox == null)
                return;
            btmBox.setBackgroundColor(Color.rgb(244, 244, 244));
            ViewGroup.LayoutParams lp = btmBox.getLayoutParams();
            lp.height = mbobo.getPX(55);
        }
        btmBox.removeAllViews();

        // 换方式
        ImageView img_change = new ImageView(mbobo);
        img_change.setBackgroundColor(Color.rgb(244, 244, 244));
        img_change.setImageBitmap(bmpBtn21);
        btmBox.addView(img_change);
        // On release the mode changes to "sound" and renew rebuilds both the list and this bar, so
        // the listener's own view is replaced.
        img_change.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpBtn23);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpBtn23);

                    mType = "sound";
                    renew();

                    break;
                }
                return true;
            }
        });

        // 播放按钮
        ImageView img_ting = new ImageView(mbobo);
        img_ting.setBackgroundColor(Color.rgb(244, 244, 244));
        img_ting.setImageBitmap(bmpPlay_1);
        btmBox.addView(img_ting);
        img_ting.setOnLongClickListener(new OnLongClickTing());
        // Returning false lets the view's own touch handling run, which is what detects the long
        // press; a release after a long press skips the replay.
        img_ting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpPlay_2);
                    isLongClicked = false;
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpPlay_1);
                    if (isLongClicked)
                        break;
                    stopPlay();
                    {
                        if (mainPad == null)
                            return false;
                        else {
                            mainPad.loopVideoAgain();
                        }
                    }

                    break;
                }
                return false;
            }
        });

        // 编辑笔记按钮
        TextView btnWrite = new EditText(mbobo);
        btnWrite.setHeight(mbobo.getPX(35));
        btnWrite.setTextColor(Color.rgb(111, 115, 120));
        btnWrite.setText("编辑笔记");
        btnWrite.setBackgroundResource(R.drawable.bolder02);
        btnWrite.setTextSize(14);
        btnWrite.setGravity(Gravity.CENTER);
        btnWrite.setWidth(mbobo.minScreenWidth - mbobo.getPX(50) * 5
                - mbobo.getPX(10));
        // The EditText is used as a button: returning true keeps its own touch handling from
        // running, so it does not take focus, and release opens the discussion input.
        btnWrite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder03);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder02);
                    break;
                case MotionEvent.ACTION_UP:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder02);

                    // 添加speak_bbs输入框
                    addItemsBox_bbs();

                    break;
                }
                return true;
            }
        });
        btmBox.addView(btnWrite);

        TextView txt3 = new TextView(mbobo);
        txt3.setWidth(mbobo.getPX(10));
        txt3.setHeight(mbobo.getPX(50));
        btmBox.addView(txt3);

        // 向前移
        ImageView btnpre = new ImageView(mbobo);
        btnpre.setBackgroundColor(Color.rgb(244, 244, 244));
        btnpre.setImageBitmap(bmpPreSeg_1);
        btmBox.addView(btnpre);
        btnpre.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpPreSeg_2);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpPreSeg_1);
                    movePreSeg();
                    break;
                }
                return true;
            }
        });

        // 下一句
        ImageView img_next = new ImageView(mbobo);
        img_next.setBackgroundColor(Color.rgb(244, 244, 244));
        img_next.setImageBitmap(bmpNextSeg_1);
        btmBox.addView(img_next);
        img_next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpNextSeg_2);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpNextSeg_1);
                    moveNextSeg();
                    break;
                }
                return true;
            }
        });
    }

    // 语音检索BBox
    public void addBBox_sound() {
        // Asks for audio permission each time the sound bar is built, before the record button can
        // be pressed.
        mbobo.getPermissions_audio();

        if (btmBox == null) {
            btmBox = (LinearLayout) findViewById(R.id.recBtnBox);
            if (btmBox == null)
                return;
            btmBox.setBackgroundColor(Color.rgb(244, 244, 244));
            ViewGroup.LayoutParams lp = btmBox.getLayoutParams();
            lp.height = mbobo.getPX(55);
        }
        btmBox.removeAllViews();

        // 换方式
        ImageView img_change = new ImageView(mbobo);
        img_change.setBackgroundColor(Color.rgb(244, 244, 244));
        img_change.setImageBitmap(bmpBtn23);
        btmBox.addView(img_change);
        img_change.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpBtn21);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpBtn21);

                    mType = "txt";
                    renew();

                    break;
                }
                return true;
            }
        });

        // 播放按钮
        ImageView img_ting = new ImageView(mbobo);
        img_ting.setBackgroundColor(Color.rgb(244, 244, 244));
        img_ting.setImageBitmap(bmpPlay_1);
        btmBox.addView(img_ting);
        img_ting.setOnLongClickListener(new OnLongClickTing());
        img_ting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpPlay_2);
                    isLongClicked = false;
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpPlay_1);
                    if (isLongClicked)
                        break;
                    stopPlay();
                    {
                        if (mainPad == null)
                            return false;
                        else {
                            mainPad.loopVideoAgain();
                        }
                    }

                    break;
                }
                return false;
            }
        });

        // 按住录音按钮
        TextView btnWrite = new EditText(mbobo);
        btnWrite.setHeight(mbobo.getPX(35));
        btnWrite.setTextColor(Color.rgb(111, 115, 120));
        btnWrite.setText("按下录音");
        btnWrite.setBackgroundResource(R.drawable.bolder02);
        btnWrite.setTextSize(14);
        btnWrite.setGravity(Gravity.CENTER);
        btnWrite.setWidth(mbobo.minScreenWidth - mbobo.getPX(50) * 5
                - mbobo.getPX(10));
        // Pressing starts a "wyb" take. A release or cancel less than 1000 ms after the press
        // discards it, for example a press of 800 ms; otherwise the take is ended and converted.
        btnWrite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long time2;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder04);
                    curTime = System.currentTimeMillis();

                    record_speak_begin("wyb");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder02);
                    time2 = System.currentTimeMillis();
                    if (time2 - curTime < 1000) {
                        endRecord_tooshort();
                        break;
                    }

                    record_speak_end();

                    break;
                case MotionEvent.ACTION_UP:
                    ((TextView) v).setBackgroundResource(R.drawable.bolder02);
                    time2 = System.currentTimeMillis();
                    if (time2 - curTime < 1000) {
                        endRecord_tooshort();
                        break;
                    }

                    record_speak_end();
                    break;
                }
                return true;
            }
        });
        btmBox.addView(btnWrite);

        TextView txt3 = new TextView(mbobo);
        txt3.setWidth(mbobo.getPX(10));
        txt3.setHeight(mbobo.getPX(50));
        btmBox.addView(txt3);

        // 向前移
        ImageView btnpre = new ImageView(mbobo);
        btnpre.setBackgroundColor(Color.rgb(244, 244, 244));
        btnpre.setImageBitmap(bmpPreSeg_1);
        btmBox.addView(btnpre);
        btnpre.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpPreSeg_2);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpPreSeg_1);
                    movePreSeg();
                    break;
                }
                return true;
            }
        });

        // 下一句
        ImageView img_next = new ImageView(mbobo);
        img_next.setBackgroundColor(Color.rgb(244, 244, 244));
        img_next.setImageBitmap(bmpNextSeg_1);
        btmBox.addView(img_next);
        img_next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageBitmap(bmpNextSeg_2);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageBitmap(bmpNextSeg_1);
                    moveNextSeg();
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Cancels the timers, stops the recorder and starts the conversion to mp3, then drops the
     * recorder reference; the converted path comes back through seg_mp3_recvConvertOk.
     */
    public void endRecord_mp3() {
        try {
            if (rLib != null) {
                closeDelay();
                rLib.stopRecord();
                rLib.stopPlay();
                this.isRecording = false;

                // 转换为mp3
                rLib.Pcm2Mp3_seg();

                rLib = null;
            }
        } catch (Throwable e) {

        }

    }

    /**
     * For "wyb" takes, if the sentence already has a teach file the user chooses what to do;
     * otherwise the mp3 is copied to the teach path, the panel is rebuilt, and the host list
     * refreshes the teach-audio state of its current row.
     */
    public void seg_mp3_recvConvertOk(String mp3Path) {
        try {
            if (mTag.equals("wyb")) {
                mbobo.ShowDlg1("录音完毕!");
                // 判断是否已存在
                int pos = mainPad.getCurSeg();
                if (pos < 0)
                    return;

                String teachPath = mainPad.lesson.getTeachMp3Path(pos);
                File file1 = new File(teachPath);
                if (file1.exists()) {
                    dlg_isCopyBfToTeachMp3();
                } else {
                    mbobo.copyFile(mp3Path, teachPath);
                    renew();

                    if (mainPad != null && mainPad.mAdapter != null) {
                        mainPad.lesson
                                .refreshList_teachMp3(mainPad.mAdapter.curSeg);
                        mainPad.mAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (Throwable e) {

        }

    }

    public void dlg_isCopyBfToTeachMp3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
        builder.setMessage("讲解音频已存在，是否覆盖?还是存为草稿？");
        builder.setTitle("温馨提示：").setIcon(R.drawable.ic_launcher);

        // Overwrite copies the lesson's draft file for the current sentence onto the teach path;
        // keeping a draft only rebuilds the panel.
        builder.setPositiveButton("覆盖", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                int pos = mainPad.getCurSeg();
                if (pos < 0)
                    return;

                String teachPath = mainPad.lesson.getTeachMp3Path(pos);
                String bfPath = mainPad.lesson.getBfMp3Path(pos);
                mbobo.copyFile(bfPath, teachPath);
                renew();
            }
        });

        builder.setNeutralButton("存草稿", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                renew();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog myDlg = builder.create();
        myDlg.show();
    }

    /**
     * The tag is stored before recording starts because the conversion handlers read mTag to
     * decide where the file goes; playback is stopped before recording, and the one-minute
     * auto-stop is armed once recording has started.
     */
    public void record_speak_begin(String inTag) {

        if (initRecord() == false) {
            mbobo.ShowDlg1("录音启动失败");
            return;
        }

        mTag = inTag;// 唯一标志

        if (rLib != null) {
            this.isRecording = true;
            // 停止音频
            stopPlay();
            // 录音
            rLib.saveRecordFile_pcm(0);
            sendDelayMsg_mp3();
        }
    }
}
