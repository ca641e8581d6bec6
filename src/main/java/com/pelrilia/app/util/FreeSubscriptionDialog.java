/*
 * Builds a non-cancelable dialog with a title, a description and two buttons, filling them from
 * one of two content sets. If Preferences.readFlag05() is true, it shows a fixed sharing request,
 * and the start button reports onStartClick. Otherwise it shows a random title and a description
 * chosen by isRegistered and freeRequestCount, and the start button reports onJoinClick. In both
 * cases each button dismisses the dialog before calling the optional listener.
 */
package com.pelrilia.app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrilia.app.R;

import java.util.Random;

public class FreeSubscriptionDialog extends Dialog {

    /**
     * Each button reports one callback per tap: onStartClick comes only from the flag branch,
     * onJoinClick only from the other branch, and onLaterClick from both.
     */
    public interface Listener {
        void onJoinClick();
        void onLaterClick();
        void onStartClick();
    }

    public FreeSubscriptionDialog(Context context, boolean isRegistered, int freeRequestCount, Listener listener) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent because setContentView attaches it to the
        // dialog window afterwards.
        View customView = layoutInflater.inflate(R.layout.Z, null);
        // The transparent window background lets the inflated layout draw its own background
        // instead of the dialog's default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(customView);
        // With both settings off, the back key and outside taps cannot close the dialog, so only
        // the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView title = customView.findViewById(R.id.Ca);
        TextView description = customView.findViewById(R.id.l1);
        TextView start = customView.findViewById(R.id.U);
        TextView later = customView.findViewById(R.id.V);

        // All four views are forced visible whatever visibility the layout declares.
        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);
        later.setVisibility(View.VISIBLE);

        Preferences preferences = new Preferences(context);

        if (preferences.readFlag05()) {
            title.setText("🫶 یه خواهش کوچیک ازت داریم...");
            description.setText("تو جزو اولین‌هایی هستی که پرده‌نما رو شناختی." +
                    "اگه باهاش حال کردی، معرفی به دوستات می‌تونه کمک کنه بیشتر دیده بشیم 🚀 " +
                    " فقط یه کلیک با وایرال شدن فاصله داریم!" + System.getProperty("line.separator") +
                    "👈 بفرست واسه رفقات، استوری بذار، هر جوری که دوست داری..."
            );
            start.setText("معرفی می‌کنم 📤");
            later.setText("بذار بعداً 📅");
            // The dialog is dismissed before the callback runs; with a null listener the button
            // only closes the dialog.
            start.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onStartClick();
            });
            later.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onLaterClick();
            });
        } else {
            // One of the six titles is picked by a fresh Random each time the dialog is built; for
            // example, nextInt(6) returning 2 shows the third title.
            String[] titles = {
                    "🎁 بدون پرداخت، اشتراک بگیر!",
                    "🔥 اشتراک رایگان با یه حرکت ساده!",
                    "🎬 فیلم ببین، پول نده!",
                    "🍿 راهش اینه: اشتراک مجانی!",
                    "📲 فقط کدت رو بفرست، همین!",
                    "🎉 هر اشتراک، یه ماه هدیه به تو!"
            };
            int randomIndex = new Random().nextInt(titles.length);
            title.setText(titles[randomIndex]);
            StringBuilder message = new StringBuilder();
            // There are three description variants: registered with freeRequestCount above 1,
            // registered with a count of 1 or less (including 0 and negatives), and unregistered,
            // where the count is ignored.
            if (isRegistered) {
                if (freeRequestCount > 1) {
                    // Paired separators leave an empty line between paragraphs; the leading
                    // separator puts a blank first line above the text.
                    message.append(System.getProperty("line.separator")).append("🎉 می‌خوای بدون پرداخت، اشتراکت رو تمدید یا طولانی‌تر کنی؟")
                            .append(System.getProperty("line.separator")).append("کافیه کدت رو با دوستات به اشتراک بذاری!")
                            .append(System.getProperty("line.separator")).append(System.getProperty("line.separator")).append("هرکی با کدت اشتراک بخره، خودش ۵۰٪ تخفیف می‌گیره")
                            .append(System.getProperty("line.separator")).append("و تو هم ۱ ماه به اشتراکت اضافه می‌کنی 😍")
                            .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                            .append("و وقتی به نفر پنجم برسی، یه سال کامل اشتراک هدیه می‌گیری! یعنی جمعاً ۱۶ ماه 🎁")
                            .append(System.getProperty("line.separator")).append("هم اشتراک می‌مونه، هم رفاقت می‌چسبه!")
                            .append(System.getProperty("line.separator"));
                } else {
                    message.append(System.getProperty("line.separator")).append("🎉 می‌دونی می‌تونی پرده‌نما رو رایگان ببینی؟")
                            .append(System.getProperty("line.separator")).append("فقط کافیه کدت رو برای دوستات بفرستی!")
                            .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                            .append("هرکی با کدت اشتراک بخره، خودش ۵۰٪ تخفیف می‌گیره،")
                            .append(System.getProperty("line.separator"))
                            .append("و تو هم به‌ازای هر خرید، ۱ ماه اشتراک رایگان می‌گیری! 😍")
                            .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                            .append("و اگه به نفر پنجم برسی، یه سال کامل هدیه می‌گیری! یعنی در مجموع ۱۶ ماه رایگان! 🎬")
                            .append(System.getProperty("line.separator"));
                }
            } else {
                message.append(System.getProperty("line.separator")).append("برای استفاده رایگان از پرده‌نما، اول باید عضو بشی ✌️")
                        .append(System.getProperty("line.separator")).append("بعدش یه کد رفرال بهت می‌دیم، فقط کافیه اون رو برای دوستات بفرستی!")
                        .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                        .append("هرکی با کدت اشتراک بخره، خودش ۵۰٪ تخفیف می‌گیره")
                        .append(System.getProperty("line.separator"))
                        .append("و تو هم ۱ ماه اشتراک رایگان می‌گیری 😍")
                        .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                        .append("و اگه به نفر پنجم برسی، یه سال کامل هدیه می‌گیری! یعنی جمعاً ۱۶ ماه رایگان! 🎉")
                        .append(System.getProperty("line.separator"));
            }
            description.setText(message.toString());
            // Only the label depends on isRegistered; in this branch the start button fires
            // onJoinClick either way.
            start.setText(isRegistered ? "بزن بریم" : "عضویت سریع");
            later.setText("بذار بعداً 📅");
            start.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onJoinClick();
            });
            later.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onLaterClick();
            });
        }
    }
}
