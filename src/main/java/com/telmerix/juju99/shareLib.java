/*
 * Builds a request URL from the user id, nickname, lesson, point and text, then hands it to
 * myPostPhp under the tag "share_text[post]". rescShareText checks a response for the "[ok]"
 * marker. mbobo and mLesson must be set beforehand, because addShareText dereferences mbobo
 * directly.
 */
package com.telmerix.juju99;

//-------------------------------------------------------------------
// share 文本
public class shareLib {
    bobo16Activity mbobo = null;
    String mLesson = "";

    //-------------------------------------------------------------------
    public void addShareText(String point, String intext) {
        String userid = mbobo.mSN.getTempUserId();
        myPostPhp mPostPhp = new myPostPhp(this);
        String niname = mbobo.mSN.niName;
        // When the user id contains "T", the id is sent in place of the nickname.
        if (!(userid.indexOf("T")<0)) {
            niname = userid;
        }
        // '&' would split the query and '#' would start a URL fragment, so both are replaced with
        // '0'; '^' and '|' are treated the same way, in the text and in the nickname.
        intext = intext.replace("^","0");
        intext = intext.replace("&","0");
        intext = intext.replace("|","0");
        intext = intext.replace("#","0");
        niname = niname.replace("^","0");
        niname = niname.replace("&","0");
        niname = niname.replace("|","0");
        niname = niname.replace("#","0");
        String url = "http://vip.app.example/show/pcm_addSegBbs.php?";
        String u_str = "u1="+userid+"&niname="+niname;
        String lesson_str = "lesson=" + mLesson;
        String point_str = "point="+point;
        String tag_str = "tag=txt";
        String go_str = "content="+intext;
        // Gives the query order u1, niname, lesson, point, tag, content, appended to the base URL
        // that already ends in '?'.
        url = url  + u_str+ "&" + lesson_str  + "&" + point_str
                + "&" + tag_str + "&" + go_str;
        mPostPhp.execute("share_text[post]", url);
    }
    //-------
    public void rescShareText(String result) {
        // Only a response containing "[ok]" is trimmed and stripped of the marker.
        int pos = result.indexOf("[ok]");
        if (!(pos<0)) {
            result = result.trim();
            result = result.replace("[ok]","");
        }
    }
}
