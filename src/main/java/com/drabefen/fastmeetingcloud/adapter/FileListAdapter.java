/*
 * Builds one list row per FileListItem, showing its display name and an icon chosen from the file
 * type and extension. Rows are recycled through a ViewHolder kept in the view's tag, so the icon
 * and the arrow are set again on every call and no old state carries over.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.List;

public class FileListAdapter extends CustomAdapter<FileListItem> {
    private Context context;

    public FileListAdapter(Context context, List<FileListItem> mList) {
        super(mList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_item_doc, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FileListItem item = (FileListItem) getAdapterData().get(position);
        viewHolder.tvName.setText(item.fileDisplayName);
        int resId;
        // A fileType of 0 marks a folder, which gets the folder icon and a visible arrow; every
        // other type picks its icon by extension.
        if (item.fileType == 0L) {
            resId = R.drawable.file_list_folder;
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            // This check comes first because a switch on a null String throws
            // NullPointerException.
            if (item.fileExName == null) {
                resId = R.drawable.file_list_unknown;
            } else {
                // Matching is exact and case-sensitive, so "pdf" gets the PDF icon while "PDF"
                // falls to the unknown icon. The default branch sits mid-switch but still catches
                // only values that no case names, such as "zip".
                switch (item.fileExName) {
                    case "doc":
                    case "docx":
                        resId = R.drawable.file_list_doc;
                        break;
                    case "xls":
                    case "xlsx":
                        resId = R.drawable.file_list_xls;
                        break;
                    case "ppt":
                    case "pptx":
                        resId = R.drawable.file_list_ppt;
                        break;
                    case "pdf":
                        resId = R.drawable.file_list_pdf;
                        break;
                    case "txt":
                        resId = R.drawable.file_list_txt;
                        break;
                    default:
                        resId = R.drawable.file_list_unknown;
                        break;
                    case "jpg":
                    case "jpeg":
                    case "bmp":
                    case "emf":
                    case "png":
                    case "ico":
                    case "gif":
                        resId = R.drawable.file_list_picture;
                        break;

                }
            }
            // INVISIBLE rather than GONE keeps the arrow's space, so file names line up with
            // folder names.
            viewHolder.ivArrow.setVisibility(View.INVISIBLE);
        }
        viewHolder.ivIco.setImageResource(resId);
        return convertView;
    }

    class ViewHolder {
        ImageView ivIco;
        ImageView ivArrow;
        TextView tvName;

        ViewHolder(View view) {
            findView(view);
        }

        private void findView(View view) {
            ivIco = (ImageView) view.findViewById(R.id.iv_ico);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
