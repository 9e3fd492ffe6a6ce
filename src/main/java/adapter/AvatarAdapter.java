package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetec.ginrummyfree.R;

import java.util.ArrayList;

/**
 * Avatar list of the profile screen. Each item shows the drawable named at its position and the
 * label at the same position under it: a price in the sale modes 0 and 1, and in mode 2 "Select",
 * with the camera and gallery entries at positions 0 and 1.
 */
public class AvatarAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> avatars, labels;
    private int mode;

    public AvatarAdapter(Context context, ArrayList<String> avatars, ArrayList<String> labels, int mode) {
        this.context = context;
        this.avatars = avatars;
        this.labels = labels;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return avatars.size();
    }

    @Override
    public Object getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_avatar, parent, false);
        }
        ImageView avatarImage = (ImageView) view.findViewById(R.id.iv_avatar_item);
        TextView labelView = (TextView) view.findViewById(R.id.tv_avatar_label);

        avatarImage.setImageResource(context.getResources()
                .getIdentifier(avatars.get(position), "drawable", context.getPackageName()));
        // The owned list labels its first two entries with ids, so they get their words here.
        if (mode == 2 && position < 2) {
            labelView.setText(position == 0 ? "Camera" : "Gallery");
        } else {
            labelView.setText(labels.get(position));
        }
        return view;
    }
}
