/*
 * Builds a settings screen from the inflated mine_fragment layout and wires its rows to stored
 * preferences and to other activities. Once the view exists, initviews first restores each switch
 * from MusicSharePreferences and only then attaches listeners, so the restore does not write the
 * values back. The dark mode section stores an on/off Boolean plus an integer level, read back as
 * 0, 1 or 2, and maps that level to an AppCompatDelegate night mode. Each listener reads and
 * writes through a new MusicSharePreferences built from the host activity.
 */
package com.pelnevex.musicassistant.uimodule.fragments.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.mine.AboutActivity
import com.pelnevex.musicassistant.uimodule.activities.mine.FeedbackActivity

/**
 * Has no constructor arguments, so newInstance only wraps the default constructor.
 */
class MineFragment : Fragment() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mine_fragment, container, false)
    }

    /**
     * initviews runs here rather than in onCreateView because every lookup goes through view,
     * which is non-null only after onCreateView has returned the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initviews()
    }

    private fun initviews() {
        // The switch is restored before its listener is attached below. Setting isChecked while a
        // listener is present would call setthridpagejump with the value that was just read.
        if (MusicSharePreferences(requireActivity()).getthridpagejump()) {
            view!!.findViewById<Switch>(R.id.thirdswitch).isChecked = true
        }
        // Runs before this switch's listener is registered. initDarkmodeviews likewise sets its
        // own switches before attaching their listeners, for the same reason.
        initDarkmodeviews()
        // Unlike the dark mode listeners, this one has no isPressed check, so any later
        // programmatic change to the switch is also stored.
        view!!.findViewById<Switch>(R.id.thirdswitch)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean
                ) {
                    MusicSharePreferences(requireActivity()).setthridpagejump(isChecked)
                }
            })
        view!!.findViewById<RelativeLayout>(R.id.sharetofriendarea).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                // Shares plain text. The title and body come from string resources, and the user
                // picks the target app from a chooser.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain";
                shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT, getString(R.string.sharetofriendcontent)
                )
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(Intent.createChooser(shareIntent, "分享到"))
            }
        })
        view!!.findViewById<RelativeLayout>(R.id.feedbackarea).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(),FeedbackActivity::class.java))
            }
        })
        view!!.findViewById<RelativeLayout>(R.id.aboutarea).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(),AboutActivity::class.java))
            }
        })
    }

    /**
     * Shows the first sub-row (darkmodesysarea) only while the main switch is stored on. The
     * second sub-row (darkmodemanuarea) is shown only when the level is also 1 or 2. For example,
     * on with level 0 checks the first sub-switch and hides the second row, while on with level 2
     * leaves both sub-switches unchecked and shows the second row. Any other level leaves the
     * sub-switches as the layout inflated them.
     */
    private fun initDarkmodeviews() {
        if (MusicSharePreferences(requireActivity()).getDarkmode()) {
            view!!.findViewById<RelativeLayout>(R.id.darkmodesysarea).visibility = View.VISIBLE
            view!!.findViewById<Switch>(R.id.darkmodeswitch).isChecked = true
            var sysdarkmodelevel =
                MusicSharePreferences(requireActivity()).getsysDarkmode()
            when (sysdarkmodelevel) {
                0 -> {
                    view!!.findViewById<Switch>(R.id.darkmodesysswitch).isChecked = true
                    view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                        View.GONE
                }
                1 -> {
                    view!!.findViewById<Switch>(R.id.darkmodesysswitch).isChecked = false
                    view!!.findViewById<Switch>(R.id.darkmodemanuswitch).isChecked = true
                    view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                        View.VISIBLE
                }
                2 -> {
                    view!!.findViewById<Switch>(R.id.darkmodesysswitch).isChecked = false
                    view!!.findViewById<Switch>(R.id.darkmodemanuswitch).isChecked = false
                    view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                        View.VISIBLE
                }
            }
        } else {
            view!!.findViewById<Switch>(R.id.darkmodeswitch).isChecked = false
            view!!.findViewById<RelativeLayout>(R.id.darkmodesysarea).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility = View.GONE
        }

        // Hides or shows the sub-rows with night mode off; turning it on stores level 2 (day), which
        // the sub-switches then change.
        view!!.findViewById<Switch>(R.id.darkmodeswitch)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean
                ) {
                    // isPressed is set by a user touch, not by assigning isChecked. This lets the
                    // isChecked assignments made during restore and inside the other listeners
                    // pass without triggering another switch's store logic.
                    if (buttonView!!.isPressed) {
                        MusicSharePreferences(requireActivity()).setDarkmode(isChecked)
                        if (isChecked) {
                            view!!.findViewById<RelativeLayout>(R.id.darkmodesysarea).visibility =
                                View.VISIBLE
                            view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                                View.GONE
                            view!!.findViewById<Switch>(R.id.darkmodesysswitch).isChecked = false
                            MusicSharePreferences(requireActivity()).setsysDarkmode(2)
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        } else {
                            view!!.findViewById<RelativeLayout>(R.id.darkmodesysarea).visibility =
                                View.GONE
                            view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                                View.GONE
                            view!!.findViewById<Switch>(R.id.darkmodesysswitch).isChecked = false
                            // The level 1 stored here is replaced with 2 whenever the main switch
                            // is turned back on. Restore ignores the level while the main switch
                            // is off.
                            MusicSharePreferences(requireActivity()).setsysDarkmode(1)
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        }
                    }
                }
            })
        view!!.findViewById<Switch>(R.id.darkmodesysswitch).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Level 0 means follow the system. Unchecking this switch returns to level 2 and
                // shows the second row with its switch cleared, so the manual choice starts from
                // day.
                if (buttonView!!.isPressed) {
                    if (isChecked) {
                        MusicSharePreferences(requireActivity()).setsysDarkmode(0)
                        view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                            View.GONE
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    } else {
                        MusicSharePreferences(requireActivity()).setsysDarkmode(2)
                        view!!.findViewById<Switch>(R.id.darkmodemanuswitch).isChecked = false
                        view!!.findViewById<RelativeLayout>(R.id.darkmodemanuarea).visibility =
                            View.VISIBLE
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
            }
        })

        // Chooses between level 1 (night, MODE_NIGHT_YES) and level 2 (day, MODE_NIGHT_NO). It can
        // only be touched while its row is visible, which happens only when the level is not 0.
        view!!.findViewById<Switch>(R.id.darkmodemanuswitch).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (buttonView!!.isPressed) {
                    if (isChecked) {
                        MusicSharePreferences(requireActivity()).setsysDarkmode(1)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        MusicSharePreferences(requireActivity()).setsysDarkmode(2)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
            }
        })
    }
}
