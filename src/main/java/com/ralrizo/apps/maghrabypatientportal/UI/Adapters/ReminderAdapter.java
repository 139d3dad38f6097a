/*
 * Binds each reminder into a row that holds a collapsed card and an expanded card, filling both
 * with the same title, body, date and time in English or Arabic, and picking an icon from the
 * reminder type. Which rows are expanded is kept in listOfPositions, so the state survives view
 * recycling. otherPosList records unseen reminders already reported through
 * OnOpenListener.onClick, so each position is reported at most once. Add-to-calendar taps are
 * checked against the current year and month and then passed to OnOpenListener.addToCal. Positions
 * later given to addToList show the added label on their next bind.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.MyViewHolder>
{
    /**
     * Scratch font reused across the whole bind: it is reassigned several times, and each
     * setTypeface call uses whatever was loaded last before it.
     */
    private Typeface typeface;
    private Context context;
    private List<ReminderModel>reminderModels;
    private String lang;
    /**
     * Receives adapter positions, not models, so the host has to index the same list it passed in.
     */
    OnOpenListener onOpenListener;
    private int prevPos=-1;
    /**
     * Positions the user expanded in this adapter. An expand tap appends one, a collapse tap
     * removes one matching entry, and the bind checks membership to restore the expanded card
     * after recycling.
     */
    private List<Integer>listOfPositions=new ArrayList<>();
    /**
     * Filled only through addToList. The bind shows these positions as added, and the add handler
     * skips addToCal for them.
     */
    private List<Integer>listOfReminders=new ArrayList<>();
    /**
     * Unseen positions whose expansion has already been reported through onClick. It is checked
     * with contains before each report, so a second expand of the same row stays silent.
     */
    private List<Integer>otherPosList=new ArrayList<>();
    private boolean flag=false;


    /**
     * Keeps the caller's list reference, so getItemCount and the bind read the host's list
     * directly and see its changes after a notify.
     */
    public ReminderAdapter(Context context, List<ReminderModel> reminderModels, String lang, OnOpenListener onOpenListener) {
        this.context = context;
        this.reminderModels = reminderModels;
        this.lang = lang;
        this.onOpenListener=onOpenListener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing the parent with attach set to false gives the row the parent's layout params
        // without adding it, because RecyclerView adds the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.reminder_item_layout,parent,false);
        return new MyViewHolder(view);
    }
    /**
     * These are fields, not locals. They are written at the end of each bind from the row being
     * bound; the add-to-calendar handler reads the current year and month from here and the
     * tapped row's year and month from its own date.
     */
    int currentYear=0;

    int currentMonth=0;
    /**
     * The add-to-calendar handler declares locals with these same names that hide these fields, so
     * only the end of the bind writes them.
     */
    int year=0;
    int month=0;
    /**
     * Fills both cards, sets icons and fonts, wires three click listeners, and then chooses which
     * card is visible. The listeners close over the position captured at this bind, and they index
     * reminderModels with it when tapped.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        //icon
        typeface= ResourcesCompat.getFont(context,R.font.maghraby);
        // The icon views take their text from string resources and their look from the maghraby
        // font loaded just above.
        holder.PlsTv.setText(context.getString(R.string.plus_mark));
        holder.PlsTv.setTypeface(typeface);
        holder.clockIcon.setText(context.getString(R.string.clock_icon));
        holder.calendarIcon.setText(context.getString(R.string.calendar_icon));
        holder.openClockIcon.setText(context.getString(R.string.clock_icon));
        holder.openCalendarIcon.setText(context.getString(R.string.calendar_icon));
        holder.clockIcon.setTypeface(typeface);
        holder.calendarIcon.setTypeface(typeface);
        holder.openClockIcon.setTypeface(typeface);
        holder.openCalendarIcon.setTypeface(typeface);
        holder.openPlsTv.setText(context.getString(R.string.minus_icon));
        holder.openPlsTv.setTypeface(typeface);

        // The add-to-calendar icon uses a second icon font, loaded into the same scratch variable.
        typeface= ResourcesCompat.getFont(context,R.font.maghraby_three);
        holder.addToCallIcon.setText(context.getString(R.string.reminder_calendar_icon));
        holder.addToCallIcon.setTypeface(typeface);

        // Only the exact string "en" selects English. Any other value, including "EN", takes the
        // Arabic branch, and a null lang throws here.
        if (lang.equals("en"))
        {
            holder.reminderTitleTv.setText(reminderModels.get(position).getRmdHeaderEN());
            holder.OpenededReminderTitleTv.setText(reminderModels.get(position).getRmdHeaderEN());

            holder.remSubjectTv.setText(reminderModels.get(position).getRmdBodyEN());
            holder.openedRemSubjectTv.setText(reminderModels.get(position).getRmdBodyEN());

            holder.dateTv.setText(reminderModels.get(position).getSyncDate());
            holder.openDateTv.setText(reminderModels.get(position).getSyncDate());

            holder.timeTv.setText(reminderModels.get(position).getSyncTime());
            holder.openTimeTv.setText(reminderModels.get(position).getSyncTime());

            typeface= ResourcesCompat.getFont(context,R.font.knowledgemedium);
            holder.reminderTitleTv.setTypeface(typeface);
            holder.OpenededReminderTitleTv.setTypeface(typeface);
            holder.addToCallTv.setTypeface(typeface);



            // Loaded but not applied in this branch. The shared block after the if applies it to
            // the body, date, time and new-label views.
            typeface= ResourcesCompat.getFont(context,R.font.knowledge_regular);

        }
        else
        {
            holder.reminderTitleTv.setText(reminderModels.get(position).getRmdHeaderAR());
            holder.OpenededReminderTitleTv.setText(reminderModels.get(position).getRmdHeaderAR());

            holder.remSubjectTv.setText(reminderModels.get(position).getRmdBodyAR());
            holder.openedRemSubjectTv.setText(reminderModels.get(position).getRmdBodyAR());

            holder.dateTv.setText(reminderModels.get(position).getSyncDateAR());
            holder.openDateTv.setText(reminderModels.get(position).getSyncDateAR());

            holder.timeTv.setText(reminderModels.get(position).getSyncTimeAR());
            holder.openTimeTv.setText(reminderModels.get(position).getSyncTimeAR());

            typeface= ResourcesCompat.getFont(context,R.font.bahij_thesansarabic_semibold);
            holder.reminderTitleTv.setTypeface(typeface);
            holder.OpenededReminderTitleTv.setTypeface(typeface);
            holder.addToCallTv.setTypeface(typeface);



            // Same role as the English body font. It is applied after the if.
            typeface= ResourcesCompat.getFont(context,R.font.thesans_plain);


        }

        // Uses the body font chosen in the branch above, so these views always match the language
        // of their text.
        holder.remSubjectTv.setTypeface(typeface);
        holder.openedRemSubjectTv.setTypeface(typeface);
        holder.dateTv.setTypeface(typeface);
        holder.openDateTv.setTypeface(typeface);
        holder.timeTv.setTypeface(typeface);
        holder.openTimeTv.setTypeface(typeface);
        holder.newTv.setTypeface(typeface);


        // Matched by lowercase substring in the order medi, book, clin, oper, and the first hit
        // wins. For example, "MedicalBooking" becomes "medicalbooking", which contains "medi", so
        // it gets the first icon. When none of them match, the icon views are not set in this
        // bind.
        if (reminderModels.get(position).getReminderType().toLowerCase().contains("medi"))
        {
            typeface = ResourcesCompat.getFont(context, R.font.maghraby_three);
            holder.remClosedTv.setText(context.getString(R.string.bersham_icon));
            holder.remClosedTv.setTypeface(typeface);

            holder.remOpenedTv.setText(context.getString(R.string.bersham_icon));
            holder.remOpenedTv.setTypeface(typeface);

        }
        else if (reminderModels.get(position).getReminderType().toLowerCase().contains("book"))
        {
            typeface = ResourcesCompat.getFont(context, R.font.maghraby_three);
            holder.remClosedTv.setText(context.getString(R.string.booking_icon));
            holder.remClosedTv.setTypeface(typeface);

            holder.remOpenedTv.setText(context.getString(R.string.booking_icon));
            holder.remOpenedTv.setTypeface(typeface);
        }
        else if (reminderModels.get(position).getReminderType().toLowerCase().contains("clin"))
        {

            typeface = ResourcesCompat.getFont(context, R.font.maghraby_three);
            holder.remClosedTv.setText(context.getString(R.string.heart_icon));
            holder.remClosedTv.setTypeface(typeface);

            holder.remOpenedTv.setText(context.getString(R.string.heart_icon));
            holder.remOpenedTv.setTypeface(typeface);
        }
        else if (reminderModels.get(position).getReminderType().toLowerCase().contains("oper"))
        {

            typeface = ResourcesCompat.getFont(context, R.font.maghraby_three);
            holder.remClosedTv.setText(context.getString(R.string.operation_icon));
            holder.remClosedTv.setTypeface(typeface);

            holder.remOpenedTv.setText(context.getString(R.string.operation_icon));
            holder.remOpenedTv.setTypeface(typeface);
        }



        // Expand tap: marks the position as expanded, swaps the visible card, and reports an
        // unseen reminder to the listener the first time.
        holder.plusLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                prevPos=position;


                // Only shows the new label here. Hiding it for seen reminders happens in the bind.
                if (!reminderModels.get(position).getRmdISSeen())
                {
                    holder.newTv.setVisibility(View.VISIBLE);
                }
                // Without this entry, the next bind of this position would show the collapsed card
                // again for an unseen reminder.
                listOfPositions.add(position);

                holder.closedReminder.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.openedReminderCard.setVisibility(View.VISIBLE);
                holder.openLine.setVisibility(View.VISIBLE);



                // Both branches report only unseen positions not already in otherPosList. For
                // example, the first expand of unseen row 3 adds 3 and calls onClick(3); after a
                // collapse, a second expand finds 3 in the list and makes no call.
                if (otherPosList!=null&&otherPosList.size()>0)
                {
                    if (!otherPosList.contains(position)&&!reminderModels.get(position).getRmdISSeen())
                    {
                        otherPosList.add(position);
                        onOpenListener.onClick(position);

                    }
                }else
                {
                    if (!reminderModels.get(position).getRmdISSeen())
                    {
                        otherPosList.add(position);
                        onOpenListener.onClick(position);

                    }                }




            }
        });

        // Collapse tap: removes this position from listOfPositions and swaps back to the collapsed
        // card.
        holder.openPlusLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                // Finds the index of the first matching entry, because remove(int) on a
                // List<Integer> removes by index, not by value. For example, with [5, 2],
                // collapsing row 2 gives pos 1, and remove(1) leaves [5].
                int pos=0;
                for (int i=0;i<listOfPositions.size();i++)
                {
                    if (position==listOfPositions.get(i))
                    {
                        pos=i;
                        break;
                    }
                }


                // pos stays 0 when nothing matched, so this guard keeps element 0 from being
                // removed in that case.
                if (listOfPositions.contains(position))
                {
                    listOfPositions.remove(pos);
                }



                holder.closedReminder.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.openedReminderCard.setVisibility(View.GONE);
                holder.openLine.setVisibility(View.GONE);
            }
        });




        // Restores the state on each bind. An expanded position shows the open card with the new
        // label only if it is unseen, and a collapsed, unseen one shows the closed card.
        if (listOfPositions.contains(position))

        {

            if (!reminderModels.get(position).getRmdISSeen())
            {
                holder.newTv.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newTv.setVisibility(View.GONE);
            }

            holder.closedReminder.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.openedReminderCard.setVisibility(View.VISIBLE);
            holder.openLine.setVisibility(View.VISIBLE);
        }
        else if (reminderModels.get(position).getRmdISSeen())
        {
            holder.newTv.setVisibility(View.GONE);

            holder.closedReminder.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.openedReminderCard.setVisibility(View.VISIBLE);
            holder.openLine.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.closedReminder.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.openedReminderCard.setVisibility(View.GONE);
            holder.openLine.setVisibility(View.GONE);
        }

        // Add-to-calendar tap. It does nothing once the model is marked as added; otherwise it
        // rejects months before the current one and forwards the rest.
        holder.addToCalLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!reminderModels.get(position).getRmdAddToCalendar())
                {

                    // Splits the calendar date on "-" and expects year and month as the first two
                    // parts. A non-numeric part throws NumberFormatException, and a string with no
                    // "-" throws ArrayIndexOutOfBoundsException.
                    String[] datePart = reminderModels.get(position).getSyncDateCalendar().split("-");
                    int year = Integer.parseInt(datePart[0]), month = Integer.parseInt(datePart[1]);
                    // Compares against the fields written by the last bind. With current year Y
                    // and month M, a date in Y with month M-1 is refused, month M and any later
                    // year pass, and any earlier year is refused whatever its month.
                    if (year < currentYear || (month < currentMonth && year == currentYear)) {
                        Snackbar snackbar = Snackbar.make(v, context.getString(R.string.cannot_add_old_date), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        // Both branches call addToCal unless this position is already in
                        // listOfReminders. An empty list therefore always forwards the tap.
                        if (listOfReminders != null && listOfReminders.size() > 0) {
                            if (!listOfReminders.contains(position)) {
                                onOpenListener.addToCal(position);
                                flag = true;
                            }
                        }

                        else
                       {
                            onOpenListener.addToCal(position);
                            flag = true;
                        }
                    }

                }
            }
        });



        // The model decides the label. A position added in this session through addToList overrides it even
        // before the model is updated.
        if (reminderModels.get(position).getRmdAddToCalendar())
        {
            flag = false;
            // Set from the model on every bind, so a recycled holder never keeps another row's
            // label.
            holder.addToCallTv.setText(context.getString(R.string.reminder_has_been_added));

        }else
        {
            holder.addToCallTv.setText(context.getString(R.string.add_to_calendar));
        }

        if (listOfReminders.contains(position))
        {
            holder.addToCallTv.setText(context.getString(R.string.reminder_has_been_added));
        }


        // Recomputed at the end of every bind, so the add handler of any row reads the values from
        // the most recent bind. The "MM" format yields 1 to 12, which matches the 1-based month
        // parsed from the date, unlike Calendar.MONTH, which starts at 0.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        currentMonth = Integer.parseInt(inputFormat.format(date));
        Log.e("month"," "+ currentMonth);

        // Checks that the part before "T" holds a "-" and then splits the whole string on "-". For
        // a "YYYY-MM-DDThh:mm" value, the year and month are the first two parts.
        String []strDate=reminderModels.get(position).getSyncDateCalendar().split("T");
        if (strDate[0]!=null&&strDate[0].contains("-"))
        {
            String []datePart=reminderModels.get(position).getSyncDateCalendar().split("-");
            if (datePart!=null&&datePart.length>0)
            {
                year=Integer.parseInt(datePart[0]);
                month=Integer.parseInt(datePart[1]);
                Log.e("month"," "+ month);


            }
        }



    }

    @Override
    public int getItemCount() {
        // Reads the host's list directly, so the count follows the host's changes once it
        // notifies.
        return reminderModels.size();
    }

    /**
     * Appends without checking for duplicates or notifying, so the row's label changes only on its
     * next bind.
     */
    public void addToList(int item) {
        listOfReminders.add(item);


    }

    /**
     * Looks up every child view once per inflated row, so the bind only sets text, fonts and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView addToCallTv,addToCallIcon;
        CardView closedReminder,openedReminderCard;
        TextView PlsTv;
        TextView remClosedTv,reminderTitleTv,remSubjectTv,calendarIcon ;
        TextView  dateTv, clockIcon,timeTv,openPlsTv,remOpenedTv,OpenededReminderTitleTv,openedRemSubjectTv,openCalendarIcon,openDateTv,openClockIcon,openTimeTv;
        LinearLayout plusLin,openPlusLin,addToCalLin;
        View line,openLine;
        TextView newTv;


        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            addToCallTv=itemView.findViewById(R.id.addToCallTv);
            addToCallIcon=itemView.findViewById(R.id.addToCallIcon);
            addToCalLin=itemView.findViewById(R.id.addToCalLin);
            closedReminder=itemView.findViewById(R.id.closedReminder);
            openedReminderCard=itemView.findViewById(R.id.openedReminderCard);
            PlsTv=itemView.findViewById(R.id.PlsTv);
            plusLin=itemView.findViewById(R.id.plusLin);
            openPlusLin=itemView.findViewById(R.id.openPlusLin);
            remClosedTv=itemView.findViewById(R.id.remClosedTv);
            reminderTitleTv=itemView.findViewById(R.id.reminderTitleTv);
            remSubjectTv=itemView.findViewById(R.id.remSubjectTv);
            calendarIcon=itemView.findViewById(R.id.calendarIcon);
            dateTv=itemView.findViewById(R.id.dateTv);
            clockIcon=itemView.findViewById(R.id.clockIcon);
            timeTv=itemView.findViewById(R.id.timeTv);
            openPlsTv=itemView.findViewById(R.id.openPlsTv);
            remOpenedTv=itemView.findViewById(R.id.remOpenedTv);
            OpenededReminderTitleTv=itemView.findViewById(R.id.OpenededReminderTitleTv);
            openedRemSubjectTv=itemView.findViewById(R.id.openedRemSubjectTv);
            openCalendarIcon=itemView.findViewById(R.id.openCalendarIcon);
            openDateTv=itemView.findViewById(R.id.openDateTv);
            openClockIcon=itemView.findViewById(R.id.openClockIcon);
            openTimeTv=itemView.findViewById(R.id.openTimeTv);
            line=itemView.findViewById(R.id.line);
            openLine=itemView.findViewById(R.id.openLine);
            newTv=itemView.findViewById(R.id.newTv);

        }
    }

    /**
     * onClick receives the position of an unseen reminder the first time it is expanded. addToCal
     * receives the position of a tap that passed the date check.
     */
    public interface OnOpenListener
    {
        public void onClick(int position);
        public void addToCal(int position);

    }
}
