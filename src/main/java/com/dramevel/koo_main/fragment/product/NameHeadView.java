/*
 * Builds a compound view that inflates view_headname into itself, puts the given teacher name in
 * its text view and loads the head image from the given source into a circular image view with
 * Glide.
 */
package com.dramevel.koo_main.fragment.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dramevel.koo_main.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 老师姓名和头像
 */
public class NameHeadView extends RelativeLayout {
    private TextView teachername;
    private CircleImageView teacherhead;
    public NameHeadView(Context context,String teachname,String head) {
        super(context);
        init(context,teachname,head);
    }

    private void init(Context context,String teachname,String head){
        LayoutInflater.from(context).inflate(R.layout.view_headname,this);
        teachername = (TextView)findViewById(R.id.teachername);
        teacherhead = (CircleImageView)findViewById(R.id.teacherhead);
        teachername.setText(teachname);
        // Glide loads the image asynchronously, so it appears some time after the constructor
        // returns.
        Glide.with(context).load(head)
                .into(teacherhead);
    }

}
