/*
 * Adapts a list of search results, each holding either an org member or an org, into list rows
 * that are inflated once and then reused through a view holder. Member rows take their avatar from
 * the face decoder's cache. On a cache miss they show a default face and request a decode. Each
 * finished decode refreshes the whole list, so the next bind finds the bitmap. A member's selected
 * label comes from the shared selectedMembers list, and an org's from its own isSelected flag. The
 * owner should call releaseDecoder when the list goes away.
 */
package com.tencent.mobileqq.troop.org.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.search.SearchUtil;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.mobileqq.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements FaceDecoder.DecodeTaskCompletionListener {

    private FaceDecoder faceDecoder;
    /**
     * May be null, in which case no member is shown as selected; it is only read through contains,
     * so matching relies on OrgMember equality.
     */
    private ArrayList<OrgMember> selectedMembers;
    private List<TroopOrgSearchLogic.ResultItem> resultItems;
    /**
     * Read only while binding rows; changing it through the setter does not redraw rows that are
     * already bound.
     */
    boolean dimWithoutPhone = false;
    private String keyword;


    @Override
    public Object getItem(int position) {
        return getResultItem(position);
    }

    /**
     * Keeps the given list and selection list by reference, and registers this adapter as the
     * decoder's completion listener so finished decodes trigger a refresh.
     */
    public SearchResultAdapter(QQAppInterface app, List<TroopOrgSearchLogic.ResultItem> resultItems,
                               ArrayList<OrgMember> selectedMembers,
                               String keyword) {
        this.resultItems = resultItems;
        this.faceDecoder = new FaceDecoder(app);
        this.faceDecoder.setDecodeTaskCompletionListener(this);
        this.selectedMembers = selectedMembers;
        this.keyword = keyword;
    }

    public void setDimWithoutPhone(boolean value) {
        this.dimWithoutPhone = value;
    }

    /**
     * Swaps in a new result list and redraws at once; the list must not be null because getCount
     * reads its size.
     */
    public void setResultItems(List<TroopOrgSearchLogic.ResultItem> resultItems) {
        this.resultItems = resultItems;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultItems.size();
    }

    public TroopOrgSearchLogic.ResultItem getResultItem(int position) {
        return resultItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Destroys the decoder that the constructor created for this adapter.
     */
    public void releaseDecoder() {
        faceDecoder.destroy();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ResultListViewHolder viewHolder = null;

        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.troop_org_result_list_item_layout, parent, false);
            viewHolder = new ResultListViewHolder();
            viewHolder.avatar = (ImageView) v.findViewById(R.id.avatar);
            viewHolder.nameView = (TextView) v.findViewById(R.id.textView2);

            SearchUtil.initResultTitleView(viewHolder.nameView);
            viewHolder.subtitleView = (TextView) v.findViewById(R.id.subtitleView);
            viewHolder.selectedView = (TextView) v.findViewById(R.id.selectedView);

            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ResultListViewHolder) v.getTag();
        }

        TroopOrgSearchLogic.ResultItem resultItem = resultItems.get(position);

        // Recorded on every bind because a recycled holder may still carry the position of the row
        // it showed before.
        viewHolder.position = position;

        if (resultItem.member != null) {
            // Title and subtitle come from the member for this item's own match keyword; when the
            // pair is null, both text views keep whatever they showed before.
            Pair<CharSequence, CharSequence> names = resultItem.member.getSearchResultName(resultItem.matchInfo.keyword);
            if (names != null) {
                viewHolder.nameView.setText(names.first);
                viewHolder.subtitleView.setText(names.second);
            }

            // The same type argument, 1, is used for the cache lookup and the decode request. A
            // miss shows the default face now, and onDecodeTaskCompleted later refreshes the list
            // so this lookup can hit.
            Bitmap avatar = this.faceDecoder.getBitmapFromCache(1, resultItem.member.memUin);
            if (avatar != null) {
                viewHolder.avatar.setImageBitmap(avatar);
            } else {
                viewHolder.avatar.setImageBitmap(ImageUtil.getDefaultFaceBitmap());
                this.faceDecoder.requestDecodeFace(resultItem.member.memUin, 1, true);
            }

            // members without a phone number are shown dimmed when requested
            if (dimWithoutPhone && TextUtils.isEmpty(resultItem.member.phoneNum)) {
                // 125 on the 0–255 alpha scale is about half opacity. Both branches set alpha and
                // text colour because recycled rows may carry another member's dimming.
                viewHolder.avatar.setAlpha(125);
                viewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.search_member_name_without_phone_text));
            } else {
                viewHolder.avatar.setAlpha(255);
                viewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.search_member_name_text));
            }

            // Shows the fixed selected label only when the member is in the shared selection;
            // otherwise the label is cleared so a recycled row loses it.
            if (selectedMembers != null && selectedMembers.contains(resultItem.member)) {
                viewHolder.selectedView.setText("已选择");
            } else {
                viewHolder.selectedView.setText("");
            }
        } else if (resultItem.org != null) {
            // Org rows reset the icon, alpha, colour and subtitle explicitly, because the holder
            // may last have shown a dimmed member with a subtitle.
            viewHolder.nameView.setText(resultItem.org.mOrgName);
            viewHolder.avatar.setImageResource(R.drawable.icon_qidian);
            viewHolder.avatar.setAlpha(255);
            viewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.search_member_name_text));
            viewHolder.subtitleView.setText("");
            if(resultItem.org.isSelected){
                viewHolder.selectedView.setText("已选择");
            }else{
                viewHolder.selectedView.setText("");
            }

        }


        return v;
    }

    @Override
    public void onDecodeTaskCompleted(int type, int subType, String uin, Bitmap bitmap) {
        // Refreshes every row on any completed decode, whatever uin it was for.
        super.notifyDataSetChanged();
    }


    /**
     * Caches the row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    public class ResultListViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView subtitleView;
        TextView selectedView;

        int position = 0;

    }

}
