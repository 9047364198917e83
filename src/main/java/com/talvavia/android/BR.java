/*
 * Integer ids that name the binding variables; a binding passes one to notifyPropertyChanged when
 * its setter runs, as each setBean does with BR.bean. Names are ordered by character code, so
 * capitals sort first: assignMe (2) comes before assignee (3) because 'M' sorts before 'e'.
 */
package com.talvavia.android;

/**
 * Ids of the binding variables, in the sorted order of their names.
 */
public class BR {
    /**
     * Zero is kept for _all, the id data binding uses to mean every property at once, so no
     * variable gets it.
     */
    public static final int _all = 0;
    public static final int affiliatedDepartment = 1;
    public static final int assignMe = 2;
    public static final int assignee = 3;
    public static final int assigneeCount = 4;
    /**
     * No constant here holds 5 or 43, so the ids are not contiguous; refer to them by name, never
     * by their place in this list.
     */
    public static final int avatarImageData = 6;
    public static final int basicDataEmpty = 7;
    /**
     * Sent by setBean in the edit department, edit floor and original detail bindings.
     */
    public static final int bean = 8;
    public static final int building = 9;
    public static final int cloudStatsSum = 10;
    public static final int cloudStatus = 11;
    public static final int cloudStatusColor = 12;
    public static final int dateFormat = 13;
    public static final int deviceStatus = 14;
    public static final int floor = 15;
    public static final int hasUnverifiedMembers = 16;
    public static final int imageData = 17;
    public static final int imagePath = 18;
    public static final int imageUrl = 19;
    public static final int isFirst = 20;
    public static final int isLast = 21;
    public static final int isLeader = 22;
    public static final int isMine = 23;
    public static final int isRespondMe = 24;
    public static final int isUnconfirmed = 25;
    public static final int itemStatus = 26;
    public static final int lastPhoto = 27;
    public static final int lastPhotoName = 28;
    public static final int managers = 29;
    public static final int name = 30;
    public static final int num = 31;
    public static final int organizationName = 32;
    public static final int original = 33;
    public static final int originalStatsSum = 34;
    public static final int phone = 35;
    public static final int photos = 36;
    public static final int previewImageData = 37;
    public static final int previewMode = 38;
    public static final int progress = 39;
    public static final int progressColor = 40;
    public static final int progressMax = 41;
    public static final int readyToPrepare = 42;
    public static final int showNames = 44;
    public static final int showPhoneVerification = 45;
    public static final int status = 46;
    /**
     * statusColor and statusStr are the ids that the original detail binding sends from its two
     * status setters.
     */
    public static final int statusColor = 47;
    public static final int statusStr = 48;
    public static final int sum = 49;
    public static final int text = 50;
    public static final int title = 51;
    public static final int total = 52;
    public static final int typeText = 53;
    public static final int unconfirmed = 54;
    public static final int url = 55;
    public static final int useDepartment = 56;
    public static final int user = 57;
    public static final int versionInfo = 58;
    public static final int wechat = 59;
}
