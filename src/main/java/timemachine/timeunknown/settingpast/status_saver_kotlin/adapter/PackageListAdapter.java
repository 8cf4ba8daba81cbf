/*
 * Provides an abstract RecyclerView adapter base whose row holder looks up a package row's title,
 * last message and icon. Subclasses supply the create, bind and count methods.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public abstract class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.ViewHolder> {

    @Keep
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView pack_title,last_msg,noti_date;
        public ImageView pack_icon;
        public View statusBar;

        public View mView;

        /**
         * Only pack_title, last_msg and pack_icon are looked up here. noti_date and statusBar stay
         * null unless a subclass assigns them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView= itemView;
            pack_title = (TextView) mView.findViewById(R.id.pack_title);
            last_msg = (TextView) mView.findViewById(R.id.last_msg);
            pack_icon = (ImageView) mView.findViewById(R.id.pack_icon);

        }
    }
}
