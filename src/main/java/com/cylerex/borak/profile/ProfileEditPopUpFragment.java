/*
 * Shows a small pop-up of four profile rows and, on any row tap, opens MeProfileEditFragment
 * carrying the ProfileUpdateListener given to this fragment, launched through ViewUtils.
 * onCreateView inflates the layout, wires the rows, then starts the enter animation, which scales
 * and fades the pop-up in. runExitAnimation fades the pop-up out and runs the caller's action once
 * the fade ends. setProfileUpdateListener should be called before a row can be tapped, because the
 * listener is read only at tap time.
 */
package com.cylerex.borak.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.profile.commons.ProfileUpdateListener;
import com.cylerex.borak.profile.me.MeProfileEditFragment;
import com.cylerex.borak.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ProfileEditPopUpFragment extends FcsFragment implements View.OnClickListener {
    /**
     * Shared by every enter and exit animator below, in milliseconds, so all parts of each
     * transition finish together.
     */
    public static final long ANIM_DURATION = 200;
    private LinearLayout popUpView;
    private ProfileUpdateListener profileUpdateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_edit_popup_fragment, container,false);
        // Must be assigned before runEnterAnimation, which reads popUpView and its background.
        popUpView = (LinearLayout) view.findViewById(R.id.popUpView);
        initiateViews(view);
        runEnterAnimation();
        return view;
    }

    private void initiateViews(View fragmentView) {
        RelativeLayout relativeLayoutName = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayoutName);
        RelativeLayout relativeLayoutInterests = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayoutInterests);
        RelativeLayout relativeLayoutAboutMe = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayoutAboutMe);
        RelativeLayout relativeLayoutInterestedIn = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayoutInterestedIn);

        // All four rows share this fragment as their click listener, so onClick cannot tell which
        // row was tapped.
        relativeLayoutName.setOnClickListener(this);
        relativeLayoutInterests.setOnClickListener(this);
        relativeLayoutAboutMe.setOnClickListener(this);
        relativeLayoutInterestedIn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tapped view is ignored: every row opens the same editing page.
        openProfileEditingPage();

    }

    protected void openProfileEditingPage() {
        MeProfileEditFragment  fragmentProfileEdit = new MeProfileEditFragment();
        // Passes on whatever listener is held at tap time, which is null if
        // setProfileUpdateListener was never called.
        fragmentProfileEdit.setProfileUpdateListener(profileUpdateListener);
        ViewUtils.launchFragmentKeepingInBackStackAndPopLauncherFragment(ownerActivity, fragmentProfileEdit);
    }
    public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener) {
        log("profile update listener " + profileUpdateListener);
        this.profileUpdateListener = profileUpdateListener;
    }
    private void runEnterAnimation() {


        // A top-left pivot makes any scale change grow from the pop-up's top-left corner.
        ViewHelper.setPivotX(popUpView,0);
        ViewHelper.setPivotY(popUpView,0);


        ViewPropertyAnimator.animate(popUpView).setDuration(ANIM_DURATION)
                .scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setInterpolator(new DecelerateInterpolator());

        // Fades only the background drawable from transparent (0) to opaque (255) through its int
        // alpha property, alongside the view animation.
        ObjectAnimator bcgAnim = ObjectAnimator.ofInt(popUpView.getBackground(), "alpha", 0, 255);
        bcgAnim.setDuration(ANIM_DURATION);
        bcgAnim.start();

        // Drives a float property named saturation on this fragment from 0 to 1 over the same
        // duration.
        ObjectAnimator desaturate = ObjectAnimator.ofFloat(this, "saturation", 0, 1);
        desaturate.setDuration(ANIM_DURATION);
        desaturate.start();

    }

    /**
     * Runs three animations in parallel; endAction runs only from onAnimationEnd of the view fade,
     * and the listener ignores cancel, start and repeat.
     */
    public void runExitAnimation(final Runnable endAction) {

        ViewPropertyAnimator.animate(popUpView).setDuration(ANIM_DURATION)
                .alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        endAction.run();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // No-op
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // No-op
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // No-op
                    }
                });

        // With a single value, the animator takes the drawable's current alpha as the start and
        // animates it to 0.
        ObjectAnimator bcgAnim = ObjectAnimator.ofInt(popUpView.getBackground(), "alpha", 0);
        bcgAnim.setDuration(ANIM_DURATION);
        bcgAnim.start();

        // Reverses the enter animation's saturation change, going from 1 back to 0.
        ObjectAnimator saturation = ObjectAnimator.ofFloat(this, "saturation", 1, 0);
        saturation.setDuration(ANIM_DURATION);
        saturation.start();
    }


}
