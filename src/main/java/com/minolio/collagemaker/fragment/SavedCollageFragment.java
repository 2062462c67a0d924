/*
 * Lists the PNG files in the SquareCollage/Collage folder on external storage in a grid inflated
 * from fragment_saved_collage, filled by ImageListAdapter. onViewCreated sets up the folder path
 * and file extension on CollageStorage and starts LoadCollagesTask. The task reads the file list
 * off the main thread and hands an adapter back to the grid. Tapping an item stores tab 5 in the
 * TabID preferences, opens Activity_DisplayFullScreenImage with that item's image path and
 * finishes the host activity.
 */
package com.minolio.collagemaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.minolio.collagemaker.Design.Activity_DisplayFullScreenImage;
import com.minolio.collagemaker.R;
import com.minolio.collagemaker.adapter.ImageListAdapter;
import com.minolio.collagemaker.utils.CollageStorage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class SavedCollageFragment extends Fragment {

	String folderPath;
	SharedPreferences tabPrefs;
	GridView gridView;
	ArrayList<JSONObject> collages;
	CollageStorage collageStore;

	/**
	 * Stores 5 under _TabID in the TabID preferences. apply writes it asynchronously, so the call
	 * returns before the value reaches disk.
	 */
	private void saveSelectedTab(){
		tabPrefs = getActivity().getSharedPreferences("TabID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tabPrefs.edit();
		editor.putInt("_TabID", 5);
		editor.apply();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_saved_collage, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridView) view.findViewById(R.id.gridView);
		collages = new ArrayList<>();
		String storage = Environment.getExternalStorageDirectory().toString();
		folderPath = new File(storage + "/SquareCollage/Collage").getAbsolutePath();
		collageStore = new CollageStorage();
		collageStore.setFileExtension(".png");
		new LoadCollagesTask().execute();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path comes from the tag on the tapped item's iv_image view, not from the
				// collages list.
				String imagePath = (String)view.findViewById(R.id.iv_image).getTag();
				saveSelectedTab();
				Intent intent = new Intent(getActivity(), Activity_DisplayFullScreenImage.class);
				intent.putExtra("_ImagePath",imagePath);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
	/**
	 * The folder scan and adapter creation run in doInBackground, and onPostExecute attaches the
	 * result to the grid on the main thread.
	 */
	private class LoadCollagesTask extends AsyncTask<Void, Void, ImageListAdapter> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ImageListAdapter doInBackground(Void... params) {
			ImageListAdapter adapter;
			// The collages field is replaced here, on the background thread.
			collages = collageStore.getImageFiles(folderPath);
			try {
				// An empty folder or any exception leaves the adapter null. onPostExecute then
				// leaves the grid without an adapter, so it shows no items.
				if (!collages.isEmpty()) {
					adapter = new ImageListAdapter(getActivity(), collages);
				} else {
					adapter = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				adapter = null;
			}
			return adapter;
		}

		@Override
		protected void onPostExecute(ImageListAdapter adapter) {
			super.onPostExecute(adapter);
			if (adapter != null) {
				gridView.setAdapter(adapter);
			}
		}
	}
}
