/*
 * One message with sender, subject, attachment and read state, shown with an icon, a sender photo
 * and from/to labels. Target sets the direction: the value "Send" means the user sent it, and
 * getFromName and getToName then give mirror-image labels. Target must be non-null before either
 * of them is called.
 */
package com.dravorio.classes;

import android.text.TextUtils;

import com.dravorio.App;
import com.dravorio.R;

import java.io.Serializable;

public class ParentMessage implements Serializable {
    public String MessageId;
    public String MessageParentId;
    public String SenderName;
    public String SenderId;
    public String Subject;
    public String Description;
    /**
     * Starts as an empty string, so getAttachFile returns "" rather than null unless null is
     * assigned later.
     */
    public String AttachFile = "";
    public String PostDate;
    public boolean IsReaded;
    public String Readeddate;
    public String Target;
    public String Section;
    public String SenderImage;
    public String Title;
    public String MessageIcon;
    public String MessageType;
    public int SubMessagesCount;

    public int getIcon() {

        int result = R.drawable.icn_chat;
        try {
            // MessageIcon is resolved as a lowercase drawable name. A null name throws inside the
            // try and an unknown name yields 0, and both end at icn_chat.
            result = App.context.getResources().getIdentifier(MessageIcon.toLowerCase(), "drawable", App.context.getPackageName());

        } catch (Exception ex) {
            // falls back to the default icon
        }
        if (result != 0)
            return result;
        return R.drawable.icn_chat;
    }

    public String getSenderIcon() {
        // The sender photo URL is SenderId followed by .jpg under App.uploadsRootURL.
        return App.uploadsRootURL + SenderId + ".jpg";
    }

    public String getFromName() {
        if (Target.equals("Send")) {

            return App.context.getString(R.string.me);
        } else {
            // For a message the user did not send, the sender is named by subject: the teacher_of
            // string, a space, then the subject. With no subject, the school_management string is
            // used. getToName applies the same rule to sent messages.
            if (Subject != null && !TextUtils.isEmpty(Subject))
                return App.context.getString(R.string.teacher_of) + " " + Subject;
            return App.context.getString(R.string.school_management);

        }
    }

    public String getToName() {
        if (Target.equals("Send")) {

            if (Subject != null && !TextUtils.isEmpty(Subject))
                return App.context.getString(R.string.teacher_of) + " " + Subject;
            return App.context.getString(R.string.school_management);

        } else {
            return App.context.getString(R.string.me);

        }
    }

    public String getAttachFile() {
        return AttachFile;
    }

    public void setAttachFile(String attachFile) {
        AttachFile = attachFile;
    }
}
