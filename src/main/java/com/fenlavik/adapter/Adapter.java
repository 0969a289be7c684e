/*
 * Fills each row of a car list from a list of Constant items, binding the model, luggage, seating,
 * gear, mileage, AC flag and price into the views of R.layout.row. getView inflates a row only
 * when no recycled view is passed in and keeps a ViewHolder as the view's tag. For a non-blank
 * image URL it starts a BitmapWorkerTask, which downloads and decodes the picture off the main
 * thread. The view's tag and the task's URL must still match when the download ends, so the bitmap
 * lands only in the row that asked for it. The price unit comes from the static
 * GoogleMapsActivityTest.PkgType, which must be set before rows are drawn.
 */
package com.fenlavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavik.activity.GoogleMapsActivityTest;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that fills the car list rows with the car details.
 */
public class Adapter extends ArrayAdapter<Constant> {
    /**
     * Used only to reach the layout inflater service when a new row has to be inflated.
     */
    private Activity activity;
    /**
     * The same list handed to the superclass; getView reads items from this reference directly, so
     * changes to the list show on the next redraw.
     */
    private List<Constant> items;
    private Constant objBean;
    String type;
    ArrayList<String> sortedlist = new ArrayList<String>();
    int f = 1;

    /**
     * Stored as the row view's tag so that a recycled row gets back its holder; the view lookups
     * themselves are repeated on every getView call.
     */
    public class ViewHolder {
        public TextView title;
        public TextView description;
        public TextView txtdate;
        public TextView txtcarno;
        public Button btn_check;
        public ImageView CarImage;
        public ImageView nextarrow;
        public TextView seating;
        public TextView gear;
        public TextView milage;
        public TextView ac;
        public ImageView gearimage;
        public ImageView acimage;

    }

    public Adapter(Activity act, int resource,
                   List<Constant> arrayList) {
        super(act, resource, arrayList);
        activity = act;
        items = arrayList;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and a
        // fresh holder attached.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout params of the row's root come from the
            // list rather than from the row layout.
            v = vi.inflate(R.layout.row, null);
            holder = new ViewHolder();
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();
        // A null list or a position past its end returns the view without binding anything; for
        // example, position 5 with 5 items fails because 6 > 5.
        if ((items != null) && ((position + 1) <= items.size())) {
            objBean = items.get(position);
            holder.title = (TextView) v.findViewById(R.id.textView4);
            holder.description = (TextView) v.findViewById(R.id.textView5);
            holder.txtdate = (TextView) v.findViewById(R.id.textView6);
            holder.seating = (TextView) v.findViewById(R.id.textView1);
            holder.gear = (TextView) v.findViewById(R.id.textView2);
            holder.gearimage = (ImageView) v.findViewById(R.id.imageView4);
            holder.milage = (TextView) v.findViewById(R.id.textView3);
            holder.ac = (TextView) v.findViewById(R.id.textView7);
            holder.acimage = (ImageView) v.findViewById(R.id.imageView7);
            holder.CarImage = (ImageView) v.findViewById(R.id.imageView2);
            holder.nextarrow = (ImageView) v.findViewById(R.id.imageView1);
            if (holder.CarImage != null) {
                // A null, empty or whitespace-only URL starts no download.
                if (items.get(position).getCarImageMobile() != null && items.get(position).getCarImageMobile().trim().length() > 0) {
                    // The view remembers the picture it now waits for; an older download is not set
                    holder.CarImage.setTag(items.get(position).getCarImageMobile());
                    // Each bind starts its own task; scrolling the same row back into view
                    // downloads the picture again.
                    BitmapWorkerTask task = new BitmapWorkerTask(holder.CarImage);
                    task.execute(items.get(position).getCarImageMobile());

                }
            }

            // Like the checks below, this binds the field only when the view exists and the value
            // is non-blank; otherwise the view is left untouched.
            if (holder.title != null && items.get(position).getModel() != null && items.get(position).getModel().trim().length() > 0) {
                holder.title
                        .setText(Html.fromHtml(items.get(position).getModel()));
            }
            if (holder.description != null && items.get(position).getTotal_suitcases() != null && items.get(position).getTotal_suitcases().trim().length() > 0) {
                // Prefixes the count with "x", so a value of "3" reads "x3".
                holder.description.setText("x" + Html.fromHtml(items.get(position).getTotal_suitcases()));
            }
            if (holder.milage != null && items.get(position).getFuelAvg() != null && items.get(position).getFuelAvg().trim().length() > 0) {
                holder.milage.setText(Html.fromHtml(items.get(position).getFuelAvg()));
            }
            if (holder.ac != null && items.get(position).getACYN() != null && items.get(position).getACYN().trim().length() > 0) {
                // Only "true", in any case, shows the AC label and icon; any other non-blank value
                // hides both, and INVISIBLE keeps their layout space.
                if (items.get(position).getACYN().equalsIgnoreCase("true")) {
                    holder.ac.setText("AC");
                    holder.ac.setVisibility(View.VISIBLE);
                    holder.acimage.setVisibility(View.VISIBLE);
                } else {
                    holder.ac.setVisibility(View.INVISIBLE);
                    holder.acimage.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.seating != null && items.get(position).getSeatingCapacity() != null && items.get(position).getSeatingCapacity().trim().length() > 0) {
                holder.seating.setText("x" + Html.fromHtml(items.get(position).getSeatingCapacity()));
            }
            if (holder.gear != null && items.get(position).getAuto_Manual() != null && items.get(position).getAuto_Manual().trim().length() > 0) {
                // The value "0" shows "A" with the automatic icon; any other value is shown as
                // given, next to the gear icon.
                if (items.get(position).getAuto_Manual().equalsIgnoreCase("0")) {
                    holder.gear.setText("A");
                    holder.gearimage.setImageResource(R.drawable.auto);
                } else {

                    holder.gearimage.setImageResource(R.drawable.gare_icon);
                    holder.gear.setText(Html.fromHtml(items.get(position).getAuto_Manual()));
                }
            }
            if (holder.txtdate != null && items.get(position).getPkgRate() != null && items.get(position).getPkgRate().trim().length() > 0)
                try {
                    // A null PkgType throws here and is caught below, leaving the price blank;
                    // anything but "Hourly" (any case) gives "Day".
                    if (GoogleMapsActivityTest.PkgType.equalsIgnoreCase("Hourly")) {
                        type = "Hr";
                    } else {
                        type = "Day";
                    }
                    // A price may come without a decimal part
                    String pkgRate = items.get(position).getPkgRate();
                    // Splitting on a literal dot: "1250" gives one part, so the decimal part falls
                    // back to "".
                    String rateParts[] = pkgRate.split("\\.");
                    String mainprice = rateParts[0];
                    String mainpricedecimal = rateParts.length > 1 ? rateParts[1] : "";

                    String indicatedPrice = items.get(position).getIndicatedPrice();
                    // A null indicated price is treated as one empty part, and an empty one splits
                    // to [""], so in both cases no second price line is added.
                    String indicatedParts[] = indicatedPrice == null ? new String[] { "" } : indicatedPrice.split("\\.");
                    String indicatemainprice = indicatedParts[0];
                    String indicatedDecimal = indicatedParts.length > 1 ? indicatedParts[1] : "";


                    // Both prices drop their decimal part. For PkgRate "1250.50", IndicatedPrice
                    // "1500.00" and type "Hourly", the row shows a bold "Rs 1250/Hr" over a small
                    // "Rs 1500"; without an indicated price, the rate alone.
                    holder.txtdate.setText(Html.fromHtml("<b>" + "Rs " + mainprice + "/" + type + "</b>"
                            + (indicatemainprice.isEmpty() ? "" : "<br /><small>" + "Rs " + indicatemainprice + "</small>")));
                } catch (Exception e) {
                    // no price: a reused row shows none of another car's
                    holder.txtdate.setText("");

                }


            // Every bound row gets the same background, whatever its position.
            v.setBackgroundResource(R.drawable.bg_list_even);
        }
        return v;
    }

    /**
     * Downloads one image URL in the background and hands the bitmap to the ImageView given at
     * construction, if that view still wants it.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        /**
         * The URL this task fetched, kept so onPostExecute can compare it with the ImageView's
         * current tag.
         */
        private String data;

        public BitmapWorkerTask(ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            try {
                // URL.getContent opens the connection and returns its content stream; decodeStream
                // returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream((InputStream) new URL(data).getContent());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on a bad URL or an I/O error; the null result makes onPostExecute set
            // nothing.
            return null;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The image is set only if the download produced a bitmap and the ImageView has not
            // been garbage-collected or moved on to another row's picture.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                // The tag was set to this row's URL before the task started; if the view has since
                // been rebound to another car, the tags differ and this bitmap is dropped.
                if (imageView != null && data.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
