/*
 * Holds one group member of an organisation chart (uin, display name, phone, saved department ids
 * and the linked department objects) and provides the keyword matching and highlighting that
 * search uses. constructBasicInfo must run first, because refreshNames only looks up a name once
 * troopUin and memUin are both set. match and getSearchResultName share indexOfIgnoreCase, so the
 * position a match reports is the same span the search result colours. Equality and hashing look
 * only at memUin, so list lookups find a member by uin alone, while ordering looks at the display
 * name first.
 */
package com.tencent.mobileqq.troop.org.data;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.utils.ContactUtils;

import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A member of a group's organisation chart. Members are equal when their uins are; they sort by
 * display name (Chinese collation), then by uin.
 */
public class OrgMember implements Comparable<OrgMember> {
    /** MatchInfo.matchedField values. */
    static final int FIELD_NAME = 0;
    static final int FIELD_UIN = 1;
    /** Colour of the matched text in search results. */
    static final int HIGHLIGHT_COLOR = 0xFF00A5E0;

    /**
     * Orders names with the Locale.CHINA rules rather than by raw UTF-16 code units. Every
     * compareTo call shares this one instance, which is why the call is wrapped in a lock.
     */
    private static final Collator NAME_ORDER = Collator.getInstance(Locale.CHINA);

    /**
     * Key of the member everywhere: equals, hashCode and the data manager's member map all use it.
     */
    public String memUin;
    /** Display name in the group (nick, else the uin). */
    public String mName;
    /** Phone number, "" or null when unknown. */
    public String phoneNum;
    /** Stamp of the member data last saved, sent back when asking for it again. */
    public long timeStamp;
    /** The member's departments, linked to the data manager's objects. */
    public List<TroopOrg> mOrgList = new CopyOnWriteArrayList<>();
    /** JSON array of the member's department ids: the saved form of mOrgList. */
    public String mOrgs = "[]";

    /** The group the member was read for. */
    String troopUin;

    /** Sets the group and uin and reads the display name from the host. */
    public void constructBasicInfo(QQAppInterface app, String troopUin, String memUin) {
        this.troopUin = troopUin;
        this.memUin = memUin;
        // The name is read only after both ids are set, because refreshNames skips the lookup
        // while either of them is null.
        refreshNames(app);
    }

    /** Re-reads the display name from the host's group member names. */
    public void refreshNames(QQAppInterface app) {
        // If any of the three is missing, mName keeps its previous value, which may be null, and
        // displayName then falls back to the uin.
        if (app != null && troopUin != null && memUin != null) {
            mName = ContactUtils.getTroopMemberName(app, troopUin, memUin);
        }
    }

    /**
     * The name shown and sorted on: mName, else the uin, else an empty string, so callers never
     * get null.
     */
    String displayName() {
        if (mName != null) {
            return mName;
        }
        return memUin != null ? memUin : "";
    }

    /**
     * Case-insensitive match over the display name (field 0) and the uin (field 1). The name wins
     * unless only the uin matches exactly.
     */
    public MatchInfo match(String keyword) {
        MatchInfo info = new MatchInfo(keyword);
        String name = displayName();
        int namePos = indexOfIgnoreCase(name, keyword);
        int uinPos = indexOfIgnoreCase(memUin, keyword);
        boolean nameExact = namePos >= 0 && name.length() == keyword.length();
        boolean uinExact = uinPos >= 0 && memUin.length() == keyword.length();
        // Example: keyword "123", name "Team123", uin "123". The name matches at 4 but not
        // exactly, and the uin matches exactly, so the uin is reported with exactMatch true. Had
        // the name also been "123", the name would win.
        if (namePos >= 0 && (nameExact || !uinExact)) {
            info.matchedField = FIELD_NAME;
            info.matchPos = namePos;
            info.exactMatch = nameExact;
        } else if (uinPos >= 0) {
            info.matchedField = FIELD_UIN;
            info.matchPos = uinPos;
            info.exactMatch = uinExact;
        }
        // matched follows from matchedField. A null or empty keyword gets -1 from
        // indexOfIgnoreCase on both fields, so the result has matched false and matchPos -1.
        info.matched = info.matchedField != -1;
        return info;
    }

    /** Title = display name, subtitle = uin; where the keyword occurs it is coloured. */
    public Pair<CharSequence, CharSequence> getSearchResultName(String keyword) {
        // Each part is highlighted on its own, so the keyword can be coloured in the title and the
        // subtitle at once. A null uin shows as an empty subtitle.
        return new Pair<CharSequence, CharSequence>(highlight(displayName(), keyword),
                highlight(memUin != null ? memUin : "", keyword));
    }

    private static CharSequence highlight(String text, String keyword) {
        // Only the first occurrence is coloured. With no occurrence, the plain String is returned
        // rather than a span.
        int pos = indexOfIgnoreCase(text, keyword);
        if (pos < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // The end index pos + keyword.length() always fits, because indexOfIgnoreCase only returns
        // positions where the whole keyword lies inside text.
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), pos, pos + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** First index of keyword in text ignoring case, or -1 (also for a null or empty keyword). */
    static int indexOfIgnoreCase(String text, String keyword) {
        if (text == null || keyword == null || keyword.isEmpty()) {
            return -1;
        }
        // Tries every start index at which the keyword still fits. For text "AbcAB" and keyword
        // "ab", i runs from 0 to 3, and 0 is returned because the case-insensitive regionMatches
        // finds "Ab" equal to "ab".
        for (int i = 0; i + keyword.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrgMember)) {
            return false;
        }
        OrgMember other = (OrgMember) o;
        // Two members with null uins are equal. Names and every other field are ignored.
        return memUin != null ? memUin.equals(other.memUin) : other.memUin == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same uin gives the same hash, and a null uin hashes to 0.
        return memUin != null ? memUin.hashCode() : 0;
    }

    @Override
    public int compareTo(OrgMember other) {
        int c;
        // A collator is not safe for use from several threads at once.
        synchronized (NAME_ORDER) {
            c = NAME_ORDER.compare(displayName(), other.displayName());
        }
        // The names decide first; the uin only breaks ties between equal names.
        if (c != 0) {
            return c;
        }
        // A null uin counts as empty, so the tie-break never throws.
        String a = memUin != null ? memUin : "";
        String b = other.memUin != null ? other.memUin : "";
        // Shorter numeric uins first, so "9" sorts before "10".
        return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
    }

    /** The result of a keyword match, for a member or (field 0 only) a department. */
    public static class MatchInfo {
        /** -1 when nothing matched, else 0 (name) or 1 (uin). */
        public int matchedField = -1;
        /**
         * Both match methods set this to true exactly when matchedField is not -1.
         */
        public boolean matched;
        /** The whole field equals the keyword (ignoring case). */
        public boolean exactMatch;
        /** Index of the keyword in the matched field, -1 when nothing matched. */
        public int matchPos = -1;
        public String keyword;

        /**
         * Package-private: only the match methods create results, and they store the searched
         * keyword, which may be null.
         */
        MatchInfo(String keyword) {
            this.keyword = keyword;
        }
    }
}
