/*
 * Shows the device's media folders in a grid (mode 0) and, once a folder is chosen, that folder's
 * photos grouped into date sections in a list (mode 1). Folder and photo lists load on
 * AsyncTask.DATABASE_THREAD_EXECUTOR, and galleryActivity.getModeId() picks which BitmapUtils
 * query runs. The results are cached in the shared folders list and in each PhotoFolder's
 * thumbnails. modeListener switches between the two modes, while the click, long-click and
 * back-key callbacks branch on mode to clear a selection, leave the folder or close the gallery.
 * The share panel, empty view and delete dialog are built lazily, act on the current selection,
 * and a delete rebuilds the adapter data from what was actually removed.
 */
package com.melbera.camera.ui.gallery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.share.ShareImageItem;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.BitmapUtils;
import defaultpackage.ShareUtils;
import defaultpackage.PhotoFolder;
import defaultpackage.MediaFileUtils;
import defaultpackage.SelectionHelper;
import defaultpackage.CustomAlertDialog;
import defaultpackage.ItemClickListener;
import defaultpackage.SwapSelectionListener;
import defaultpackage.CalendarDate;
import defaultpackage.ModeChangeListener;
import defaultpackage.DeleteCallback;
import defaultpackage.GalleryCallback;
import defaultpackage.ShareGridAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OtherGalleryFragment extends XFragment implements GalleryCallback {
	/**
	 * Passed both to buildDateSections and to ListGridAdapter, so section building and row layout
	 * agree on three photos per row.
	 */
	private final int columnCount = 3;
	/**
	 * 0 is the folder grid and 1 is the photo list of one folder. Any other value falls through
	 * every mode branch below.
	 */
	private int mode = 0;//主界面模式
	/**
	 * Index into folders of the open folder, or -1 while the folder grid is shown. It only stays
	 * meaningful while folders is the list it was taken from.
	 */
	private int selectedFolder = -1;

	public OtherGalleryFragment() {
	}

	/**
	 * callback receives forwarded reset/refresh events, adapterHolder becomes the click/selection
	 * listener of both adapters, and presenter is told about selection changes through
	 * onItemSelected/onItemDeselected.
	 */
	public OtherGalleryFragment(ItemClickListener adapterHolder, SwapSelectionListener presenter, GalleryCallback callback) {
		this.callback = callback;
		this.adapterHolder = adapterHolder;
		this.presenter = presenter;
	}

	private GalleryCallback callback;
	private CustomAlertDialog deleteDialog;
	/**
	 * Given to FolderListAdapter, so a tap on a folder arrives here. Calls that repeat the current
	 * mode are ignored, so a mode 1 call with another folder index has no effect until the mode
	 * has gone back to 0.
	 */
	public ModeChangeListener modeListener = new ModeChangeListener() {
		@Override
		public void onModeChange(int mode, int folderIndx) {
			if (mode != OtherGalleryFragment.this.mode) {
				OtherGalleryFragment.this.mode = mode;
				galleryActivity.updateTitleForTab(OtherGalleryFragment.this.mode, folderIndx);
				if (OtherGalleryFragment.this.mode == 0) {
					// Leaving a folder forgets its index, swaps the visible view and asks
					// onExitMode for a folder reload, which still passes through that method's
					// gates.
					selectedFolder = -1;
					setPhotoListVisible(false);
					setFolderGridVisible(true);
					onExitMode();
				} else if (OtherGalleryFragment.this.mode == 1) {
					// The photo list must be made visible before loadPhotos, because that is where
					// photoListView is inflated and loadPhotos only attaches the adapter when the
					// view exists.
					selectedFolder = folderIndx;
					setPhotoListVisible(true);
					setFolderGridVisible(false);
					loadPhotos(folderIndx);
				}
			}

		}
	};
	private GalleryActivity galleryActivity;
	private View photoListLayout;
	private ListView photoListView;
	private View sharePanel;
	private GridView shareGrid;
	private View shadeView;
	private GridView folderGrid;
	private ArrayList<PhotoFolder> folders;
	private ListGridAdapter photoAdapter;
	private FolderListAdapter folderAdapter;
	private View emptyLayout;
	private View rootView;
	private ShareGridAdapter shareAdapter;
	private ProgressDialog progressDialog;
	private CalendarDate sortInfo;
	private ItemClickListener adapterHolder;
	private SwapSelectionListener presenter;
	private boolean selectMode;
	private boolean refreshing;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a GalleryActivity; any other host makes this cast throw
		// ClassCastException.
		galleryActivity = (GalleryActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_other_gallery, container, false);
		// Only finds the views and sets flags; no folders are loaded here. The load runs when
		// onEnterMode, onExitMode or onDestroyView2 is called. refreshing is set to true so that
		// onExitMode is allowed to run.
		bindViews(layout);
		refreshing = true;
		mode = 0;
		setSelectMode(true);
		if (presenter != null) {
			presenter.onItemSelected(1);
		}
		return layout;
	}

	/**
	 * Only the folder grid and the shade are looked up now. The photo list, share panel and empty
	 * view live in ViewStubs and are inflated on first use.
	 */
	private void bindViews(View layout) {
		this.rootView = layout;
		folderGrid = (GridView) this.rootView.findViewById(R.id.folder_gridview);

		shadeView = layout.findViewById(R.id.shade);
	}

	/**
	 * Pure forwarding; with a null callback the event is dropped.
	 */
	@Override
	public void onGalleryReset() {
		if (callback != null) {
			callback.onGalleryReset();
		}
	}

	@Override
	public void onGalleryRefresh() {
		if (callback != null) {
			callback.onGalleryRefresh();
		}
	}


	@Override
	public boolean onLongClick2(View view) {
		if (mode == 1) {
			modeListener.onModeChange(0, -1);
			return true;
		}
		return false;
	}

	@Override
	public void onViewClick(View view) {
		// An open share panel is closed first, but the click is not consumed here: the mode check
		// below still runs and may clear a selection or close the gallery.
		if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE) {
			sharePanel.setVisibility(View.GONE);
			shadeView.setVisibility(View.GONE);
		}
		if (mode == 0) {
			if (folderAdapter != null) {
				if (folderAdapter.isSelectionMode()) {
					galleryActivity.clearFolderSelection(folderAdapter);
				} else {
					galleryActivity.exitGallery();
					galleryActivity.finish();
				}
			} else {
				galleryActivity.exitGallery();
				galleryActivity.finish();
			}
		} else if (mode == 1) {
			if (photoAdapter != null) {
				if (photoAdapter.isSelectionMode()) {
					galleryActivity.clearGridSelection(photoAdapter);
				} else {
					galleryActivity.exitGallery();
					galleryActivity.finish();
				}
			} else {
				galleryActivity.exitGallery();
				galleryActivity.finish();
			}
		}
	}
	@Override
	public void onItemClick2(View view) {
		// The panel must be shown before its targets are filled, because showSharePanel is what
		// creates shareGrid, and updateShareTargets sets the adapter on it.
		showSharePanel();
		updateShareTargets(galleryActivity.getSelectedCount(), galleryActivity.getOtherCount());
	}
	@Override
	public void onViewLongClick(View view) {
		showDeleteDialog();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isAdded()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE) {
					sharePanel.setVisibility(View.GONE);
					shadeView.setVisibility(View.GONE);
					return true;
				}
				if (mode == 0) {
					if (folderAdapter != null && folderAdapter.isSelectionMode()) {
						galleryActivity.clearFolderSelection(folderAdapter);
						return true;
					}
				} else if (mode == 1) {
					if (photoAdapter != null) {
						if (photoAdapter.isSelectionMode()) {
							galleryActivity.clearGridSelection(photoAdapter);
						} else {
							modeListener.onModeChange(0, -1);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 101 with a data intent is handled. need_refresh 1 marks the open
		// folder for reload and reloads; 3 does the same and also calls
		// presenter.onItemDeselected(0). Any other value leaves the screen as is.
		if (requestCode == 101 && data != null) {
			int needRefresh = data.getIntExtra("need_refresh", 0);
			if (needRefresh == 1) {
				// Besides flagging the folder, this sets selectMode to true, which is what lets
				// the following onExitMode pass its first gate.
				setSelectedFolderChecked(true);
				onExitMode();
			} else if (needRefresh == 3) {
				setSelectedFolderChecked(true);
				onExitMode();
				if (presenter != null) {
					presenter.onItemDeselected(0);
				}
			}
		}
	}


	@Override
	public ListGridAdapter getAdapter() {
		return photoAdapter;
	}

	@Override
	public void onEnterMode() {

		if (isAdded()) {
			onExitMode();
		}
	}

	/**
	 * Returns the photo's position in the open folder's cached thumbnails; for example b in [a, b,
	 * c] gives 1. A photo not in the list gives -1 from indexOf, and the result is 0 when no valid
	 * folder is open or the folder has no thumbnails yet.
	 */
	public int indexOfPhoto(ThumbnailBean thumbnailBean) {
		if (selectedFolder >= 0&&selectedFolder< folders.size()) {
			ArrayList<ThumbnailBean> beans = folders.get(selectedFolder).getThumbnails();
			if (beans != null) {
				return beans.indexOf(thumbnailBean);
			}
		}
		return 0;
	}

	@Override
	public void onThumbnailClick(ThumbnailBean thumbnailBean, int index) {
		if (folders == null || (selectedFolder < 0 || selectedFolder >= folders.size())) {
			return;
		}
		if (thumbnailBean != null) {
			Intent previewIntent = new Intent(galleryActivity, PicturePreviewActivity.class);
			previewIntent.putExtra("entrance", 4);
			previewIntent.putExtra("position", indexOfPhoto(thumbnailBean));
			previewIntent.putExtra("bucket_id", folders.get(selectedFolder).getBucketId());
			galleryActivity.startActivityForResult(previewIntent, index);
		}
	}

	@Override
	public void onExitMode() {
		// The first gate skips the reload once a folder adapter exists and selectMode is false,
		// that is, when no reload has been requested since the last folder load. The second gate
		// skips it while refreshing is false.
		if (folderAdapter != null && !selectMode) {
			return;
		}
		if (!refreshing) {
			return;
		}
		if (mode == 0) {
			// Clearing selectMode means later onExitMode calls return early until something calls
			// setSelectMode(true) again. For example, need_refresh 1 in folder mode gives exactly
			// one folder reload. The photo-mode branch does not clear the flag.
			selectMode = false;
			if (galleryActivity == null) {
				return;
			}
			createFolderLoader().executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, galleryActivity.getModeId());

		} else if (mode == 1) {
			loadPhotos(selectedFolder);
		}
	}

	@Override
	public void onDestroyView2() {
		if (mode == 0) {
			selectMode = false;
			if (galleryActivity == null) {
				return;
			}

			createFolderLoader().executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, galleryActivity.getModeId());

		} else if (mode == 1) {
			loadPhotos(selectedFolder);
		}
	}

	@Override
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * needRefresh makes the next loadPhotos query the folder again instead of reusing its cached
	 * thumbnails. With no folder open, only selectMode is set.
	 */
	public void setSelectedFolderChecked(boolean checked) {
		if (selectedFolder != -1) folders.get(selectedFolder).setNeedRefresh(checked);
		setSelectMode(true);
	}

	@Override
	public int getLayoutId() {
		if (mode == 0) {
			return folders != null ? folders.size() : 0;
		} else if (mode == 1) {
			PhotoFolder folder = folders.get(selectedFolder);
			return folder.getThumbnails() != null ? folder.getThumbnails().size() : 0;
		}
		return 0;
	}

	/**
	 * Cached thumbnails are reused as they are. Only a folder with no thumbnails, an empty list,
	 * or the needRefresh flag is queried again, and an existing adapter is first emptied so old
	 * photos do not stay on screen during the query.
	 */
	public void loadPhotos(final int position) {
		if (folders == null) {
			return;
		}
		final PhotoFolder folder = folders.get(position);
		if (folder.getThumbnails() == null || folder.getThumbnails().size() == 0 || folder.isNeedRefresh()) {
			if (photoAdapter != null) {
				// Folders under MediaFileUtils.getSavePath() also trigger
				// presenter.onItemDeselected(0) before reloading; the same check appears in
				// deleteSelected.
				if (folder.getPath().startsWith(MediaFileUtils.getSavePath())) {
					if (presenter != null) {
						presenter.onItemDeselected(0);
					}
				}
				// Insertion-ordered map (accessOrder false), so entries stay in the order they are
				// put in. Here it stays empty to clear the adapter.
				LinkedHashMap<String, Integer> idStartMap = new LinkedHashMap<>(5, 1, false);
				ArrayList<Object> list = new ArrayList<>();
				// Replacing sortInfo with the current time here means onLoaded reuses this same
				// instance, because it only creates one when sortInfo is null.
				sortInfo = new CalendarDate(System.currentTimeMillis());
				photoAdapter.updateData(list, idStartMap, sortInfo.getTimeMillis());
			}
			new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {

				@Override
				public void onPostExecute(ArrayList<ThumbnailBean> thumbnailBeans) {
					onLoaded(thumbnailBeans);
				}

				@Override
				public ArrayList<ThumbnailBean> doInBackground(String... strings) {
					// The mode id arrives as a string and is parsed back. Types 0 to 4 pick
					// images, videos, thumbnails, a query by path, or the queryBucketImages call;
					// any other type returns null, which onLoaded treats as empty.
					int type = Integer.valueOf(strings[0]);
					if (type == 0) {
						return BitmapUtils.getBucketImages(galleryActivity, folder.getBucketId());
					} else if (type == 1) {
						return BitmapUtils.getBucketVideos(galleryActivity, folder.getBucketId());
					} else if (type == 2) {
						return BitmapUtils.getBucketThumbnails(galleryActivity, folder.getBucketId());
					} else if (type == 3) {
						return BitmapUtils.queryBucketMediaByPath(galleryActivity, folder.getBucketId(), folder.getPath());
					} else if (type == 4) {
						return BitmapUtils.queryBucketImages(galleryActivity, folder.getBucketId(), false);
					}
					return null;
				}

				protected void onLoaded(ArrayList<ThumbnailBean> thumbnailBeans) {
					// With no result the empty view is shown and selectMode is set to true, so the
					// next onExitMode is not skipped. The folder's cached thumbnails are left
					// untouched.
					if (thumbnailBeans == null || thumbnailBeans.size() == 0) {
						getEmptyView().setVisibility(View.VISIBLE);
						setSelectMode(true);
						return;
					}
					if (emptyLayout != null)
						emptyLayout.setVisibility(View.GONE);
					// Caching the list on the folder lets the next loadPhotos take the synchronous
					// branch. The count is synced to the query, so a folder listed with 12 items
					// whose query returns 10 is set to 10.
					folder.setThumbnails(thumbnailBeans);
					if (folder.getCount() != thumbnailBeans.size()) {
						folder.setCount(thumbnailBeans.size());
					}
					LinkedHashMap<String, Integer> idStartMap = new LinkedHashMap<>(5, 1, false);
					if (sortInfo == null) {
						sortInfo = new CalendarDate();
					}
					ArrayList<Object> list = galleryActivity.buildDateSections(thumbnailBeans, idStartMap, sortInfo, columnCount);
					// The adapter is created on the first successful load and wired with this
					// fragment as loader, source type 1 and adapterHolder. Later loads only swap
					// its data.
					if (photoAdapter == null) {

						photoAdapter = new ListGridAdapter(list, idStartMap, columnCount, galleryActivity, sortInfo.getTimeMillis());
						photoAdapter.setLoader(OtherGalleryFragment.this);
						photoAdapter.setSourceType(1);
						photoAdapter.setSelectionListener(adapterHolder);

					} else {
						photoAdapter.updateData(list, idStartMap, sortInfo.getTimeMillis());
					}
					// The adapter is set again on every load so that a newly created adapter
					// reaches the list. photoListView stays null until setPhotoListVisible(true)
					// has run.
					if (photoListView != null) {
						photoListView.setAdapter(photoAdapter);
					}
				}
			}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, galleryActivity.getModeId());
		} else {
			// Folder already holds its thumbnails, show them without reloading
			LinkedHashMap<String, Integer> idStartMap = new LinkedHashMap<>(5, 1, false);
			// Unlike the query branch, sections are built synchronously here from the cached
			// thumbnails, with no empty check.
			if (sortInfo == null) {
				sortInfo = new CalendarDate();
			}
			ArrayList<Object> list = galleryActivity.buildDateSections(folder.getThumbnails(), idStartMap, sortInfo, columnCount);
			if (photoAdapter == null) {
				photoAdapter = new ListGridAdapter(list, idStartMap, columnCount, galleryActivity, sortInfo.getTimeMillis());
				photoAdapter.setLoader(this);
				photoAdapter.setSourceType(1);
				photoAdapter.setSelectionListener(adapterHolder);
			} else {
				photoAdapter.updateData(list, idStartMap, sortInfo.getTimeMillis());
			}
			if (photoListView != null) {
				photoListView.setAdapter(photoAdapter);
			}
		}

	}


	/**
	 * The first show inflates the ViewStub. If the stub has already been replaced by its layout,
	 * the inflated layout is looked up by its own id instead. Hiding before any show does nothing.
	 */
	private void setPhotoListVisible(boolean visible) {
		if (visible) {
			if (photoListView == null) {
				ViewStub photoListViewStub = (ViewStub) rootView.findViewById(R.id.photo_list_viewstub_id);
				if (photoListViewStub == null) {
					photoListLayout = rootView.findViewById(R.id.photo_list_layout_id);
				} else {
					photoListLayout = photoListViewStub.inflate();
				}
				photoListView = (ListView) photoListLayout.findViewById(R.id.list);
			}
			photoListLayout.setVisibility(View.VISIBLE);
		} else {
			if (photoListLayout != null) {
				photoListLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each call returns a new task, so every folder reload gets its own instance. Types 0 and 3
	 * both list all folders; any unknown type yields null and shows the empty view.
	 */
	public AsyncTask<String, Integer, ArrayList<PhotoFolder>> createFolderLoader() {
		return new AsyncTask<String, Integer, ArrayList<PhotoFolder>>() {
			@Override
			public void onPostExecute(ArrayList<PhotoFolder> DataList) {
				onLoaded(DataList);
			}

			@Override
			public ArrayList<PhotoFolder> doInBackground(String... strings) {
				int type = Integer.valueOf(strings[0]);
				if (type == 0) {
					return BitmapUtils.listAllFolders(galleryActivity);
				} else if (type == 1) {
					return BitmapUtils.listVideoFolders(galleryActivity);
				} else if (type == 2) {
					return BitmapUtils.listFolders(galleryActivity);
				} else if (type == 3) {
					return BitmapUtils.listAllFolders(galleryActivity);
				} else if (type == 4) {
					return BitmapUtils.listImageFolders(galleryActivity, false);
				}
				return null;
			}

			protected void onLoaded(ArrayList<PhotoFolder> DataList) {
				// An empty or null result only shows the empty view. The previous folders list and
				// adapter are kept as they were.
				if (DataList == null || DataList.size() == 0) {
					getEmptyView().setVisibility(View.VISIBLE);
					return;
				} else {
					if (emptyLayout != null)
						emptyLayout.setVisibility(View.GONE);
				}
				// folders is replaced by the new list, so any folder index taken earlier now
				// refers to this list. Wiring modeListener into the adapter is what lets a folder
				// tap switch to mode 1.
				folders = DataList;
				if (folderAdapter == null) {
					folderAdapter = new FolderListAdapter(galleryActivity, folders, folderGrid.getNumColumns());
					folderAdapter.setItemClickListener(adapterHolder);
					folderAdapter.setModeChangeListener(modeListener);
				} else {
					folderAdapter.setData(folders);
				}
				if (folderGrid != null) {
					folderGrid.setAdapter(folderAdapter);
				}
			}
		};
	}

	/**
	 * Inflated and configured at most once, since emptyLayout is cached. The button brings up
	 * MainActivity with page 0. CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity
	 * at the top of the task and delivers the intent to it, rather than stacking a new copy.
	 */
	private View getEmptyView() {
		if (emptyLayout == null) {
			ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
			if (viewStub != null) {
				emptyLayout = viewStub.inflate();
			} else {
				emptyLayout = rootView.findViewById(R.id.empty_gallery_layout_id);
			}
			if (emptyLayout != null) {
				TextView emptyTitleText = (TextView) emptyLayout.findViewById(R.id.empty_title);
				TextView emptyContentText = (TextView) emptyLayout.findViewById(R.id.empty_content);
				View bt = emptyLayout.findViewById(R.id.empty_bt);
				emptyTitleText.setText(R.string.gallery_empty_title);
				emptyContentText.setText(R.string.gallery_empty_content);
				bt.setVisibility(View.VISIBLE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(galleryActivity, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("com.melbera.camera.extra.PAGE", 0);
						galleryActivity.startActivity(intent);
					}
				});
			}
		}
		return emptyLayout;
	}

	/**
	 * Built once. The share grid's height is two thirds of BitmapUtils.screenHeight minus the
	 * share text view height; for example, a 1920 px screen and a 120 px dimension give 1280 - 120
	 * = 1160 px.
	 */
	private void showSharePanel() {
		if (sharePanel == null) {
			ViewStub shareViewStub = (ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
			if (shareViewStub == null) {
				sharePanel = rootView.findViewById(R.id.share_iamge_layout_id);
			} else {
				sharePanel = shareViewStub.inflate();
			}
			shareGrid = (GridView) sharePanel.findViewById(R.id.share_gridview);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGrid.getLayoutParams();
			params.height = 2 * BitmapUtils.screenHeight / 3;
			params.height -= galleryActivity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
			shareGrid.setLayoutParams(params);
			shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only ShareImageItem rows react. When the target app is installed, the
					// selected Uris are shared, selection mode ends and the panel closes. The
					// not_install toast appears when the app is missing or shareImages returns
					// false.
					if (view instanceof ShareImageItem) {
						ShareImageItem.ItemData itemData = ((ShareImageItem) view).getItemData();
						if (ShareUtils.isAppInstalled(galleryActivity, itemData.getPackageName())) {
							boolean b = ShareUtils.shareImages(galleryActivity, itemData.getPackageName(), itemData.getClassName(), getSelectedUris(), galleryActivity.getSelectedCount(), galleryActivity.getOtherCount());
							photoAdapter.setSelectionMode(false);
							sharePanel.setVisibility(View.GONE);
							shadeView.setVisibility(View.GONE);
							if (!b) {
								Toast.makeText(galleryActivity, R.string.not_install, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(galleryActivity, R.string.not_install, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// Returning true consumes the touch, so a tap on the shade only closes the panel and
			// never reaches the views beneath it.
			shadeView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					sharePanel.setVisibility(View.GONE);
					shadeView.setVisibility(View.GONE);
					return true;
				}
			});
		}
		sharePanel.setVisibility(View.VISIBLE);
		shadeView.setVisibility(View.VISIBLE);
	}

	/**
	 * onItemClick2 passes the selected count as id and the other count as flags. The share-app
	 * list is rebuilt on every call, but the adapter is created only once.
	 */
	private void updateShareTargets(int id, int flags) {
		if (shareAdapter == null) {
			shareAdapter = new ShareGridAdapter(galleryActivity, ShareUtils.getShareApps(galleryActivity, id, flags));
			shareGrid.setAdapter(shareAdapter);
		} else {
			shareAdapter.setData(ShareUtils.getShareApps(galleryActivity, id, flags));
			shareAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uris follow the order of the adapter's selected beans. In folder mode there is no per-photo
	 * selection, so null is returned.
	 */
	private ArrayList<Uri> getSelectedUris() {
		if (mode == 1) {
			ArrayList<ThumbnailBean> selectedBeans = photoAdapter.getSelectedBeans();
			int size = selectedBeans.size();
			ArrayList<Uri> uris = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				uris.add(selectedBeans.get(i).getUri());
			}
			return uris;
		}

		return null;
	}

	/**
	 * Shade visibility serves as the sign that the panel is open, because the two views are always
	 * shown and hidden together.
	 */
	public void hideSharePanel() {
		if (shadeView != null && shadeView.getVisibility() == View.VISIBLE) {
			if (sharePanel != null) {
				sharePanel.setVisibility(View.GONE);
			}
			if (shadeView != null) {
				shadeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies to the adapter of the current mode only; before that adapter exists, nothing
	 * happens.
	 */
	public void setAllSelected(boolean selected) {
		if (mode == 0) {
			if (folderAdapter != null) {
				folderAdapter.setAllSelected(selected);
			}
		} else if (mode == 1) {
			if (photoAdapter != null) {
				photoAdapter.setAllSelected(selected);
			}
		}
	}

	/**
	 * Clears the current mode's selection through galleryActivity, doing nothing while that mode's
	 * adapter is missing.
	 */
	public void showActionMenu() {
		if (mode == 0) {
			if (folderAdapter != null) {
				galleryActivity.clearFolderSelection(folderAdapter);
			}
		} else if (mode == 1) {
			if (photoAdapter != null) {
				galleryActivity.clearGridSelection(photoAdapter);
			}
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Returns the folder's name, or null when the index is past the end of folders. It expects a
	 * non-negative index and a loaded folders list.
	 */
	public String getFolderPath(int folderIndex) {
		if (folders.size() > folderIndex) {
			return folders.get(folderIndex).getName();
		}
		return null;
	}

	public int getSelectedFolderIndex() {
		return selectedFolder;
	}

	/**
	 * Does nothing before bindViews has found the grid.
	 */
	private void setFolderGridVisible(boolean visible) {
		if (folderGrid != null) {
			if (visible) {
				folderGrid.setVisibility(View.VISIBLE);
			} else {
				folderGrid.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * The dialog is built once and reused. Because mode is read when confirm is pressed, a dialog
	 * first built in one mode deletes in whatever mode is current at that moment. Back cancels it;
	 * a touch outside does not.
	 */
	public void showDeleteDialog() {
		if (deleteDialog == null) {
			CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(galleryActivity);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.gallery_delete_dialog_message);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteDialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelected(mode);
					deleteDialog.dismiss();
				}
			});
			deleteDialog = builder.create();
			deleteDialog.setCancelable(true);
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
		} else {
			deleteDialog.show();
		}
	}

	private void deleteSelected(int mode) {
		// Photo deletion stops early when nothing is selected or the folder has no cached
		// thumbnails to update afterwards.
		if (mode == 1) {
			final ArrayList<ThumbnailBean> selectedBeans = photoAdapter.getSelectedBeans();
			if (selectedBeans.size() == 0) {
				return;
			}
			final PhotoFolder folder = folders.get(selectedFolder);
			final ArrayList<ThumbnailBean> beans = folder.getThumbnails();
			if (beans == null) {
				return;
			}
			if (folder.getPath().startsWith(MediaFileUtils.getSavePath())) {
				if (presenter != null) {
					presenter.onItemDeselected(0);
				}
			}
			// The progress dialog is shared by both delete paths. Its max is set to the number of
			// selected photos, so 5 selected gives max 5, and each photo adds 1 whether or not its
			// deletion succeeded.
			new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {
				@Override
				public void onPostExecute(ArrayList<ThumbnailBean> data) {
					onDeleted(data);
				}

				@Override
				public void onProgressUpdate(Integer[] values) {
					onProgress(values);
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(galleryActivity, ProgressDialog.THEME_HOLO_LIGHT);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setMax(selectedBeans.size());
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.setProgress(0);
						progressDialog.show();
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.setMax(selectedBeans.size());
						progressDialog.show();
						progressDialog.setProgress(0);
					}
				}

				protected void onProgress(Integer... values) {
					progressDialog.setProgress(progressDialog.getProgress() + values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				public ArrayList<ThumbnailBean> doInBackground(Void... params) {
					final ArrayList<ThumbnailBean> deleted = new ArrayList<ThumbnailBean>();
					// Photos are passed to deleteGroupedThumbnails in the order from
					// SelectionHelper.sortThumbnails. Only items reported with result true are
					// collected as deleted.
					BitmapUtils.deleteGroupedThumbnails(galleryActivity, SelectionHelper.sortThumbnails(selectedBeans), new DeleteCallback<ThumbnailBean>() {
						@Override
						public void onItemDeleted(ThumbnailBean ThumbnailBean, boolean result) {
							publishProgress(1);
							if (result) {
								deleted.add(ThumbnailBean);
							}
						}

						@Override
						public void onFinished(boolean result) {
						}
					}, false);
					return deleted;
				}

				// Only confirmed deletions are removed from the folder's cached list, so failed
				// photos stay visible. The list is then regrouped into date sections and selection
				// mode is left.
				protected void onDeleted(ArrayList<ThumbnailBean> result) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					beans.removeAll(result);
					if (beans.size() == 0) {
						getEmptyView().setVisibility(View.VISIBLE);
					}
					setSelectMode(true);
					photoAdapter.clearSelectedBeans();
					LinkedHashMap<String, Integer> idStartMap = new LinkedHashMap<>(5, 1, false);
					if (sortInfo == null) {
						sortInfo = new CalendarDate();
					}
					ArrayList<Object> list = galleryActivity.buildDateSections(beans, idStartMap, sortInfo, columnCount);
					photoAdapter.updateData(list, idStartMap, sortInfo.getTimeMillis());
					photoAdapter.setSelectionMode(false);
					super.onPostExecute(result);
				}
			}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
		} else if (mode == 0) {
			// The progress maximum is the sum of the selected folders' counts; for example,
			// folders with 10 and 4 items give 14.
			final ArrayList<PhotoFolder> selectedBeans = folderAdapter.getSelectedFolders();
			//遍历，获取所选相册中图片总数目
			final int folderCount = selectedBeans.size();
			if (folderCount == 0) {
				return;
			}
			int imageTotal = 0;
			boolean hasSaveLocation = false;
			for (int i = 0; i < folderCount; i++) {
				PhotoFolder folder = selectedBeans.get(i);
				if (folder.getPath().startsWith(MediaFileUtils.getSavePath())) {
					hasSaveLocation = true;
				}
				imageTotal += folder.getCount();
			}
			if (hasSaveLocation) {
				if (presenter != null) {
					presenter.onItemDeselected(0);
				}
			}
			// The selection is cleared in the UI before the background run. The deletion itself
			// works from the list that was fetched above.
			folderAdapter.clearSelection();
			folderAdapter.setSelectionMode(false);
			final int finalImageTotal = imageTotal;
			new AsyncTask<Void, Integer, ArrayList<PhotoFolder>>() {
				@Override
				public void onPostExecute(ArrayList<PhotoFolder> data) {
					onDeleted(data);
				}

				@Override
				public void onProgressUpdate(Integer[] values) {
					onProgress(values);
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(galleryActivity, ProgressDialog.THEME_HOLO_LIGHT);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setProgress(0);
						progressDialog.setMax(finalImageTotal);
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.show();
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog.setTitle(R.string.doing_delete);
						progressDialog.setMax(finalImageTotal);
						progressDialog.show();
						progressDialog.setProgress(0);
					}
				}

				protected void onProgress(Integer... values) {
					progressDialog.setProgress(progressDialog.getProgress() + values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				public ArrayList<PhotoFolder> doInBackground(Void... params) {
					final int size = selectedBeans.size();
					final ArrayList<PhotoFolder> deleted = new ArrayList<PhotoFolder>(size);
					//遍历相册列表，删除所选相册，如果相册未删除成功，则不从列表中移除。
					for (int i = 0; i < size; i++) {
						final PhotoFolder folder = selectedBeans.get(i);
						final int imageCount = folder.getCount();
						// A folder counts as deleted only when deleteBucket reports at least its
						// count. Otherwise it stays in the list with the remainder, so 10 items
						// with 7 removed leave count 3, and it is marked for a fresh query.
						int result = BitmapUtils.deleteBucket(galleryActivity, folder, new DeleteCallback<ThumbnailBean>() {
							@Override
							public void onItemDeleted(ThumbnailBean ThumbnailBean, boolean result) {
								publishProgress(1);
							}

							@Override
							public void onFinished(boolean result) {
								publishProgress(imageCount);
							}
						});
						if (result >= imageCount) {
							deleted.add(folder);
						} else {
							folder.setCount(imageCount - result);
							folder.setNeedRefresh(true);
						}
					}
					return deleted;
				}

				// Only fully deleted folders leave the grid. The success toast needs every
				// selected folder to be fully deleted, so 2 of 3 gives delete_fail.
				protected void onDeleted(ArrayList<PhotoFolder> deleted) {
					super.onPostExecute(deleted);
					folders.removeAll(deleted);
					if (folders.size() == 0) {
						getEmptyView().setVisibility(View.VISIBLE);
					}
					folderAdapter.setData(folders);
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (deleted.size() == selectedBeans.size()) {
						Toast.makeText(galleryActivity, R.string.delete_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(galleryActivity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
		}

	}

    /**
     * Adds nothing beyond XFragment's own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Key-down events are never consumed here; back is handled in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
