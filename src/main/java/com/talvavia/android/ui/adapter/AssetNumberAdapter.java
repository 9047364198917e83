/*
 * Shows a list of Original items as rows of asset number and name, coloring the part of each asset
 * number that matches the current search text in green. The search text is set separately through
 * setSearchingAssetNumber and is only read while rows are bound, so a new value takes effect on
 * the next redraw. setData replaces both the shown items and a private copy kept for the filter.
 * The filter hands that copy back as its result and turns a chosen item into its trimmed asset
 * number for completion.
 */
package com.talvavia.android.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Original;

import java.util.ArrayList;
import java.util.List;

public class AssetNumberAdapter extends ArrayAdapter<Original> {

  /**
   * Copy of the list passed to the constructor or to setData, kept apart from ArrayAdapter's own
   * storage, so adding to or removing from the caller's list does not change it.
   */
  private List<Original> mOriginalItems;
  /**
   * Substring to highlight in each asset number; null or empty means no highlight.
   */
  private String mAssetNumber;

  public AssetNumberAdapter(final Context context, final List<Original> objects) {
    // Resource id 0 is passed because getView inflates its own row layout instead of using
    // ArrayAdapter's default one.
    super(context, 0, objects);
    mOriginalItems = new ArrayList<>(objects);
  }

  public void setSearchingAssetNumber(final String assetNumber) {
    this.mAssetNumber = assetNumber;
  }

  public void setData(final List<Original> data) {
    mOriginalItems = new ArrayList<>(data);
    // Clearing and then adding keeps ArrayAdapter's own list in step with the new data.
    clear();
    addAll(data);
  }

  @NonNull
  @Override
  public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
    ViewHolder viewHolder;
    // Recycled rows keep a holder in their tag, so findViewById runs only once per inflated row.
    if (convertView == null) {

      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset, parent, false);

      viewHolder = new ViewHolder();
      viewHolder.textViewAssetNumber = (TextView) convertView.findViewById(R.id.textview_asset_number);
      viewHolder.textViewAssetName = (TextView) convertView.findViewById(R.id.textview_asset_name);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final Original item = getItem(position);
    if (item != null) {
      final SpannableStringBuilder assetNumberString = new SpannableStringBuilder(item.getAssetNumber());

      if (!TextUtils.isEmpty(mAssetNumber)) {
        // Only the first, case-sensitive occurrence is colored, e.g. asset number "AB123" with
        // search "12" gives startIndex 2 and colors characters 2 to 4.
        final int startIndex = item.getAssetNumber().indexOf(mAssetNumber);
        if (startIndex >= 0) {
          assetNumberString.setSpan(new ForegroundColorSpan(
                  ContextCompat.getColor(getContext(), R.color.main_font_color_green)), startIndex, startIndex + mAssetNumber.length(),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }

      viewHolder.textViewAssetNumber.setText(assetNumberString);
      viewHolder.textViewAssetName.setText(item.getName());
    }

    return convertView;
  }

  @NonNull
  @Override
  public Filter getFilter() {
    // Created lazily on first request and reused afterwards.
    if (mFilter == null) {
      mFilter = new AssetNumberFilter();
    }
    return mFilter;
  }

  private Filter mFilter;

  private static class ViewHolder {
    TextView textViewAssetNumber;
    TextView textViewAssetName;
  }

  private class AssetNumberFilter extends Filter {

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
      final FilterResults filterResults = new FilterResults();
      // Reports the current shown count together with the full copied list, whatever the
      // constraint is.
      filterResults.count = getCount();
      filterResults.values = mOriginalItems;
      return filterResults;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {

    }

    @Override
    public CharSequence convertResultToString(final Object resultValue) {
      // Values that are not Original become the empty string.
      return resultValue instanceof Original ? ((Original) resultValue).getAssetNumber().trim() : "";
    }
  }
}
