/*
 * Array adapter for a dropdown whose row at selectedPosition is drawn bold in one text colour,
 * while every other row uses a second colour without bold.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HighlightArrayAdapter extends ArrayAdapter {
   public int selectedPosition;

   public HighlightArrayAdapter(@NonNull Context context, int resource, @NonNull Object[] objects) {
      super(context, resource, objects);
   }

   public void setSelectedPosition(int position) {
      this.selectedPosition = position;
   }

   @Override
   public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View view = super.getDropDownView(position, convertView, parent);
      TextView paint = (TextView)view;
      // Both branches set colour and bold because the superclass may return a recycled convertView
      // that is still styled from another position.
      if (selectedPosition == position) {
         paint.setTextColor(0xff373741);
         paint.getPaint().setFakeBoldText(true);
      } else {
         paint.setTextColor(0xff6d6d6d);
         paint.getPaint().setFakeBoldText(false);
      }
      return view;
   }
}
