/*
 * Fetches the gallery's attachments once per created view, converts them to media items and shows
 * them in a RecyclerView on the shared child-list layout. Each row is the ImageViewWithLoading
 * inflated from list_item_gallery, given the item's image URL and its file name. A failure shows
 * the status code instead.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.adapters.GenericAdapter;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.FeedAttachment;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.gallery.ImageViewWithLoading;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.MediaUtils.MediaUtil;

import java.util.Arrays;

/**
 * Opened from the drawer: the media of the children's gallery, each in a zoomable image row whose
 * tap shows or hides the file name as description. Files that are not media are left out.
 */
public class NewGalleryFragment extends BaseFragment {

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        MenuTopbar topbar = view.findViewById(R.id.topbar_fragment_child_list);
        topbar.setTitle(getString(R.string.Galleri));
        RecyclerView list = view.findViewById(R.id.recycleview_fragment_child_list);
        list.setLayoutManager(new LinearLayoutManager(context));

        new VolleyFeedHandles(context).getGallery(new NetworkListener<FeedAttachment[]>() {
            @Override
            public void acceptResponse(FeedAttachment[] attachments) {
                // The conversion runs before the adapter is built, so the adapter's positions
                // count only the media items that remain.
                MediaItem[] items = new MediaUtil().convertAttachmentsToMediaItems(attachments);
                list.setAdapter(new GenericAdapter<MediaItem>(context, Arrays.asList(items)) {
                    @Override
                    public RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup, int viewType) {
                        // Declared in XML, as ImageViewWithLoading finds its parts in onFinishInflate.
                        View row = LayoutInflater.from(context).inflate(R.layout.list_item_gallery, viewGroup, false);
                        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is
                        // enough; the row itself is reached later as itemView.
                        return new RecyclerView.ViewHolder(row) { };
                    }

                    // The cast holds only while the root of list_item_gallery is an
                    // ImageViewWithLoading. init runs on each bind, because a recycled row shows
                    // another item.
                    @Override
                    public void onBindData(RecyclerView.ViewHolder holder, MediaItem item, int position) {
                        ((ImageViewWithLoading) holder.itemView).init(item.imageUrl, item.getFileName());
                    }
                });
            }

            @Override
            public void onError(String message, int statusCode) {
                // The message is dropped; only the status code is shown, as text.
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
        return view;
    }
}
