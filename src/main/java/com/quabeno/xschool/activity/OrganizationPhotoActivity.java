/*
 * Shows an organization's album as a photo grid and opens a full-screen pager when a photo is
 * tapped. onCreate reads the organization id from the intent and sends one album request.
 * OnRequestReturn stores the returned URL list in result and only then builds the grid, so taps
 * come after the list exists. A tap passes the whole list and the tapped position to
 * ViewPagerActivity.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.OrganizationPhotoAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest.HttpRequestCallback;
import com.quabeno.xschool.httprequest.OrganizationAlbumListRequest;
import com.quabeno.xschool.httprequest.OrganizationAlbumListRequest.OrganizationAlbumList;
import com.quabeno.xschool.httprequest.RequestResult;

import java.util.ArrayList;

public class OrganizationPhotoActivity extends BackActivity implements OnItemClickListener, HttpRequestCallback{

	private GridView photo_gridView;
	private OrganizationPhotoAdapter organizationPhotoAdapter;
	
	/**
	 * Photo URLs shared by the grid adapter and the pager intent; null until a successful reply.
	 */
	private ArrayList<String>  result;
	
	public static final String  ORGANIZATION_ID = "organizationId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_photo);
		setTitle("相册");
		String organizationId = getIntent().getStringExtra(ORGANIZATION_ID);
		doRequest(organizationId);
	}
	
	
	/**
	 * Called only from a successful reply, so the grid has no adapter or click listener before
	 * that.
	 */
	private void initView(){
		photo_gridView = (GridView) findViewById(R.id.photo_gridView);
		organizationPhotoAdapter = new OrganizationPhotoAdapter();
		photo_gridView.setAdapter(organizationPhotoAdapter);
		photo_gridView.setOnItemClickListener(this);
		organizationPhotoAdapter.setDatas(result);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ViewPagerActivity.class);
		// The pager gets the full list, and the position indexes into it.
		intent.putStringArrayListExtra("imageUrl", result);
		intent.putExtra("imagePosition", position);
		startActivity(intent);
	}


	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		// Null data or an unexpected request type both end in the generic failure toast.
		if(data != null && request instanceof OrganizationAlbumListRequest){
			OrganizationAlbumList ret = (OrganizationAlbumList) data;
			if(ret.code == RequestResult.CODE_SUCESS){
				result = ret.result;
				initView();
				// The result field still points at the list, so clearing the reply's copy of the
				// reference leaves the grid and taps working.
				ret.result = null;
			}else{
				Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void doRequest(String organizationId){
		OrganizationAlbumListRequest request = new OrganizationAlbumListRequest();
		request.setHttpRequestCallback(this);
		// A progress dialog stays up while the album loads.
		request.showDialog(this);
		request.executeOnPoolExecutor(organizationId);
	}

}
