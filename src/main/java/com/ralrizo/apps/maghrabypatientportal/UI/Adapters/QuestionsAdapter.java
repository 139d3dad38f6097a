/*
 * Lists survey questions, each with five tappable star TextViews, and keeps the chosen ratings in
 * SessionManager as a list of AnswersModel entries keyed by question id. Every bind resets the
 * stars' text and font and numbers the question. It then either shows a past result from the
 * QuestionsModel with the stars disabled, when isRatedBefore is set, or enables the stars and
 * paints any rating already stored in the session. Each star's click listener reloads the stored
 * answers, sets or adds the entry for that row's question, repaints the five stars and saves the
 * list back. Because of this, the session list holds the answers between binds.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.AnswersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.QuestionsModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.MyViewHolder> {
private Context context;
private List<QuestionsModel> questionsModelList;
private String lang;
/**
 * Recreated on every bind and read by the click listeners, which therefore use the SessionManager
 * from the latest bind.
 */
private SessionManager sessionManager;
    /**
     * Shared by all rows; each bind and each click reassigns it from the session before use, so
     * nothing from an earlier row's update carries into the next one.
     */
    private List<AnswersModel> answersModels=new ArrayList<>();
    /**
     * Scratch entry created anew on each click; it joins the list only when the question has no
     * stored answer yet.
     */
    private AnswersModel answersModel;
    /**
     * When true, stars are disabled and coloured from each QuestionsModel's getResult instead of
     * from the session answers.
     */
    private boolean isRatedBefore;
    /**
     * Checked only inside the rated case, where the stars end up disabled whichever value it has.
     */
    private boolean afterSave;
    private Typeface typeface;
public QuestionsAdapter(Context context, List<QuestionsModel> questionsModelList, String lang, boolean isRatedBefore,boolean afterSave)
{
this.context=context;
this.questionsModelList=questionsModelList;
this.lang=lang;
this.isRatedBefore=isRatedBefore;
this.afterSave=afterSave;
}
    @NonNull
    @Override
    public QuestionsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view= LayoutInflater.from(context).inflate(R.layout.question_item_layout,parent,false);
    return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionsAdapter.MyViewHolder holder, int position) {
        // The stars take the maghraby font before the typeface field is replaced by the question
        // font further down; reordering these steps would give the stars the question font.
        typeface=ResourcesCompat.getFont(context,R.font.maghraby);
        holder.firstStar.setText(context.getString(R.string.star_icon));
        holder.secondStar.setText(context.getString(R.string.star_icon));
        holder.thirdStar.setText(context.getString(R.string.star_icon));
        holder.fourthStar.setText(context.getString(R.string.star_icon));
        holder.fifthStar.setText(context.getString(R.string.star_icon));
        holder.firstStar.setTypeface(typeface);
        holder.secondStar.setTypeface(typeface);
        holder.thirdStar.setTypeface(typeface);
        holder.fourthStar.setTypeface(typeface);
        holder.fifthStar.setTypeface(typeface);
    // The answers read here feed the unrated branch below, which colours the stars from any rating
    // already stored for this question.
    sessionManager=new SessionManager(context);
    answersModels=sessionManager.getAnswers();
        Log.e("size"," "+answersModels.size());
// Only "en" uses getQuestionln with knowledge_regular; any other lang uses getQuestionar with
// thesans_plain. The prefix counts from one, so position 0 starts with "1-".
if(lang.equals("en"))
{
    holder.questionTv.setText((position+1)+"-"+questionsModelList.get(position).getQuestionln());
typeface=ResourcesCompat.getFont(context,R.font.knowledge_regular);
}else {
    holder.questionTv.setText((position+1) +"-"+questionsModelList.get(position).getQuestionar());
    typeface=ResourcesCompat.getFont(context,R.font.thesans_plain);

}
holder.questionTv.setTypeface(typeface);
      // Rated mode: taps are blocked and the colours show the result carried by the model, not the
      // session list.
      if(isRatedBefore)
      {
          if(afterSave)
          {
              holder.firstStar.setEnabled(false);
              holder.secondStar.setEnabled(false);
              holder.thirdStar.setEnabled(false);
              holder.fourthStar.setEnabled(false);
              holder.fifthStar.setEnabled(false);
          }else if(isRatedBefore)
          {
              holder.firstStar.setEnabled(false);
              holder.secondStar.setEnabled(false);
              holder.thirdStar.setEnabled(false);
              holder.fourthStar.setEnabled(false);
              holder.fifthStar.setEnabled(false);
          }
// The result fills stars left to right. A result of 3 gives stars one to three #750e38 and stars
// four and five #807a7a7a. Only results 1 to 5 set any colour here.
if(questionsModelList.get(position).getResult()==5)
{
    holder.firstStar.setTextColor(Color.parseColor("#750e38"));
    holder.secondStar.setTextColor(Color.parseColor("#750e38"));
    holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
    holder.fourthStar.setTextColor(Color.parseColor("#750e38"));
    holder.fifthStar.setTextColor(Color.parseColor("#750e38"));
}else if(questionsModelList.get(position).getResult()==4)
{
    holder.firstStar.setTextColor(Color.parseColor("#750e38"));
    holder.secondStar.setTextColor(Color.parseColor("#750e38"));
    holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
    holder.fourthStar.setTextColor(Color.parseColor("#750e38"));
    holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));
}else if(questionsModelList.get(position).getResult()==3)
{
    holder.firstStar.setTextColor(Color.parseColor("#750e38"));
    holder.secondStar.setTextColor(Color.parseColor("#750e38"));
    holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
    holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));
}else if(questionsModelList.get(position).getResult()==2)
{
    holder.firstStar.setTextColor(Color.parseColor("#750e38"));
    holder.secondStar.setTextColor(Color.parseColor("#750e38"));
    holder.thirdStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));
}else if(questionsModelList.get(position).getResult()==1)
{
    holder.firstStar.setTextColor(Color.parseColor("#750e38"));
    holder.secondStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.thirdStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
    holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));
}
      }else {
          // Stars are enabled explicitly so they accept taps whatever state the holder's views
          // were left in.
          holder.firstStar.setEnabled(true);
          holder.secondStar.setEnabled(true);
          holder.thirdStar.setEnabled(true);
          holder.fourthStar.setEnabled(true);
          holder.fifthStar.setEnabled(true);
          // The stars show this question's saved answer, or the unrated look, so a recycled row
          // never keeps another question's stars.
          int eval=0;
          // The loop does not stop at a match, so if two stored entries share this question id,
          // the later one's eval wins. With no entry, eval stays 0. For example, stored [(id 4,
          // eval 2)] and question id 4 give eval 2.
          for(AnswersModel saved:answersModels){ if(saved.getQuestionId()==questionsModelList.get(position).getQuestionid()) eval=saved.getEval(); }
          TextView[] stars={holder.firstStar,holder.secondStar,holder.thirdStar,holder.fourthStar,holder.fifthStar};
          // An eval of 0 restores the colours the layout gave the first star, kept in unrated.
          // Otherwise star index s is filled when s < eval, so eval 2 fills indexes 0 and 1 and
          // greys 2 to 4.
          for(int s=0;s<stars.length;s++){ if(eval==0) stars[s].setTextColor(holder.unrated); else stars[s].setTextColor(Color.parseColor(s<eval?"#750e38":"#807a7a7a")); }
      }

    // Listeners are set on every bind, replacing the previous ones, and each captures this bind's
    // position, so a tap rates the question currently shown in the row. They are attached in rated
    // mode too, where the disabled TextViews do not deliver clicks.
    holder.firstStar.setOnClickListener(view -> {


            answersModel=new AnswersModel();
            // Reading the session first means ratings saved by other rows' taps are kept when this
            // row saves the whole list.
            answersModels=sessionManager.getAnswers();
            boolean isFound=false;
            // An existing entry for this question is updated in place, and the loop stops at the
            // first match; otherwise a new entry is appended. Example: stored [(3,2),(7,4)] and a
            // tap on question 7 give [(3,2),(7,1)], while a tap on question 9 gives
            // [(3,2),(7,4),(9,1)].
            if(answersModels!=null&&answersModels.size()>0) {
                for (int i = 0; i < answersModels.size(); i++) {
                    if (answersModels.get(i).getQuestionId() == questionsModelList.get(position).getQuestionid()) {
                        answersModels.get(i).setQuestionId(questionsModelList.get(position).getQuestionid());
                        answersModels.get(i).setEval(1);
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    answersModel.setEval(1);
                    answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                    answersModels.add(answersModel);
                }
            }else{
                // A null or empty stored list is replaced by a new list holding just this answer.
                answersModels=new ArrayList<>();
                answersModel.setEval(1);
                answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                answersModels.add(answersModel);
            }

        // One star filled and four grey, the same look the bind gives an eval of 1, so the row
        // matches what was just stored without a rebind.
        holder.firstStar.setTextColor(Color.parseColor("#750e38"));
        holder.secondStar.setTextColor(Color.parseColor("#807a7a7a"));
        holder.thirdStar.setTextColor(Color.parseColor("#807a7a7a"));
        holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
        holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));

        // Saving the whole list is what lets the rating survive scrolling; the next bind reads it
        // back through getAnswers.
        sessionManager.saveLAnswers(answersModels);
            for(int i=0;i<answersModels.size();i++)
            {
                Log.e("lists","id "+answersModels.get(i).getQuestionId()+" eval "+answersModels.get(i).getEval());
            }

    });

        // Same update as the first star, with eval 2. The entry for this question becomes 2, or a
        // new entry with 2 is added, and stars one and two are filled.
        holder.secondStar.setOnClickListener(view -> {

            answersModels=sessionManager.getAnswers();
            answersModel=new AnswersModel();
            boolean isFound=false;
            if(answersModels!=null&&answersModels.size()>0) {
                for (int i = 0; i < answersModels.size(); i++) {
                    if (answersModels.get(i).getQuestionId() == questionsModelList.get(position).getQuestionid()) {
                        answersModels.get(i).setQuestionId(questionsModelList.get(position).getQuestionid());
                        answersModels.get(i).setEval(2);
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    answersModel.setEval(2);
                    answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                    answersModels.add(answersModel);
                }
            }else{
                answersModels=new ArrayList<>();
                answersModel.setEval(2);
                answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                answersModels.add(answersModel);
            }
            holder.firstStar.setTextColor(Color.parseColor("#750e38"));
            holder.secondStar.setTextColor(Color.parseColor("#750e38"));
            holder.thirdStar.setTextColor(Color.parseColor("#807a7a7a"));
            holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
            holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));

            sessionManager.saveLAnswers(answersModels);
            for(int i=0;i<answersModels.size();i++)
            {
                Log.e("lists","id "+answersModels.get(i).getQuestionId()+" eval "+answersModels.get(i).getEval());
            }

        });

        // Same update with eval 3; for example, a stored (5,1) for question 5 becomes (5,3), and
        // stars one to three are filled.
        holder.thirdStar.setOnClickListener(view -> {
            answersModels=sessionManager.getAnswers();
            answersModel=new AnswersModel();
            boolean isFound=false;
            if(answersModels!=null&&answersModels.size()>0) {
                for (int i = 0; i < answersModels.size(); i++) {
                    if (answersModels.get(i).getQuestionId() == questionsModelList.get(position).getQuestionid()) {
                        answersModels.get(i).setQuestionId(questionsModelList.get(position).getQuestionid());
                        answersModels.get(i).setEval(3);
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    answersModel.setEval(3);
                    answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                    answersModels.add(answersModel);
                }
            }else{
                answersModels=new ArrayList<>();
                answersModel.setEval(3);
                answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                answersModels.add(answersModel);
            }
            holder.firstStar.setTextColor(Color.parseColor("#750e38"));
            holder.secondStar.setTextColor(Color.parseColor("#750e38"));
            holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
            holder.fourthStar.setTextColor(Color.parseColor("#807a7a7a"));
            holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));

            sessionManager.saveLAnswers(answersModels);
            for(int i=0;i<answersModels.size();i++)
            {
                Log.e("lists","id "+answersModels.get(i).getQuestionId()+" eval "+answersModels.get(i).getEval());
            }
        });

        // Same update with eval 4, leaving only the fifth star grey.
        holder.fourthStar.setOnClickListener(view -> {
            answersModels=sessionManager.getAnswers();
            answersModel=new AnswersModel();
            boolean isFound=false;
            if(answersModels!=null&&answersModels.size()>0) {
                for (int i = 0; i < answersModels.size(); i++) {
                    if (answersModels.get(i).getQuestionId() == questionsModelList.get(position).getQuestionid()) {
                        answersModels.get(i).setQuestionId(questionsModelList.get(position).getQuestionid());
                        answersModels.get(i).setEval(4);
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    answersModel.setEval(4);
                    answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                    answersModels.add(answersModel);
                }
            }else{
                answersModels=new ArrayList<>();
                answersModel.setEval(4);
                answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                answersModels.add(answersModel);
            }
            holder.firstStar.setTextColor(Color.parseColor("#750e38"));
            holder.secondStar.setTextColor(Color.parseColor("#750e38"));
            holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
            holder.fourthStar.setTextColor(Color.parseColor("#750e38"));
            holder.fifthStar.setTextColor(Color.parseColor("#807a7a7a"));

            sessionManager.saveLAnswers(answersModels);
            // Logs the list size after the save, before the per-entry lines.
            Log.e("lists"," "+answersModels.size());
            for(int i=0;i<answersModels.size();i++)
            {
                Log.e("lists","id "+answersModels.get(i).getQuestionId()+" eval "+answersModels.get(i).getEval());
            }
        });

        // Same update with eval 5, the highest value, so all five stars take the filled colour.
        holder.fifthStar.setOnClickListener(view -> {
            answersModels=sessionManager.getAnswers();
            answersModel=new AnswersModel();
            boolean isFound=false;
            if(answersModels!=null&&answersModels.size()>0) {
                for (int i = 0; i < answersModels.size(); i++) {
                    if (answersModels.get(i).getQuestionId() == questionsModelList.get(position).getQuestionid()) {
                        answersModels.get(i).setQuestionId(questionsModelList.get(position).getQuestionid());
                        answersModels.get(i).setEval(5);
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    answersModel.setEval(5);
                    answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                    answersModels.add(answersModel);
                }
            }else{
                answersModels=new ArrayList<>();
                answersModel.setEval(5);
                answersModel.setQuestionId(questionsModelList.get(position).getQuestionid());
                answersModels.add(answersModel);
            }
            holder.firstStar.setTextColor(Color.parseColor("#750e38"));
            holder.secondStar.setTextColor(Color.parseColor("#750e38"));
            holder.thirdStar.setTextColor(Color.parseColor("#750e38"));
            holder.fourthStar.setTextColor(Color.parseColor("#750e38"));
            holder.fifthStar.setTextColor(Color.parseColor("#750e38"));

            sessionManager.saveLAnswers(answersModels);
            for(int i=0;i<answersModels.size();i++)
            {
                Log.e("lists","id "+answersModels.get(i).getQuestionId()+" eval "+answersModels.get(i).getEval());
            }
        });



    }

    @Override
    public int getItemCount() {
        // One row per QuestionsModel, numbered in this list's order.
        return questionsModelList.size();
    }


    /**
     * Fields are package-private so the adapter reads them directly during bind and in the
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
TextView questionTv;
TextView firstStar;
TextView secondStar;
TextView thirdStar;
TextView fourthStar;
TextView fifthStar;
ColorStateList unrated;
public MyViewHolder(View view)
{
    super(view);
    questionTv=view.findViewById(R.id.questionTv);
    firstStar=view.findViewById(R.id.firstStar);
    secondStar=view.findViewById(R.id.secondStar);
    thirdStar=view.findViewById(R.id.thirdStar);
    fourthStar=view.findViewById(R.id.fourthStar);
    fifthStar=view.findViewById(R.id.fifthStar);
    // Captured once in the constructor, before any bind calls setTextColor, so it keeps the
    // layout's own star colours and lets a recycled row return to the unrated look.
    unrated=firstStar.getTextColors();

}

    }
}
