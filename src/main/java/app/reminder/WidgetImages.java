/*
 * Holds two lookup tables of drawable resource IDs for widget images, one full size and one small.
 * Both have 15 rows of 4 columns in the same order, so a single [row][column] pair picks matching
 * images in each. The entries are resource IDs, which callers resolve through the app's resources.
 */
package app.reminder;

import org.garvivo.android.seabattery.R;

public class WidgetImages {

    /**
     * Rows follow the a to o resource groups and columns the suffixes 1 to 4, so images[2][3] is
     * img_wgt_c_4. Valid indexes run 0 to 14 and 0 to 3, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int images[][] = {
            {R.drawable.img_wgt_a_1, R.drawable.img_wgt_a_2, R.drawable.img_wgt_a_3, R.drawable.img_wgt_a_4},
            {R.drawable.img_wgt_b_1, R.drawable.img_wgt_b_2, R.drawable.img_wgt_b_3, R.drawable.img_wgt_b_4},
            {R.drawable.img_wgt_c_1, R.drawable.img_wgt_c_2, R.drawable.img_wgt_c_3, R.drawable.img_wgt_c_4},
            {R.drawable.img_wgt_d_1, R.drawable.img_wgt_d_2, R.drawable.img_wgt_d_3, R.drawable.img_wgt_d_4},
            {R.drawable.img_wgt_e_1, R.drawable.img_wgt_e_2, R.drawable.img_wgt_e_3, R.drawable.img_wgt_e_4},
            {R.drawable.img_wgt_f_1, R.drawable.img_wgt_f_2, R.drawable.img_wgt_f_3, R.drawable.img_wgt_f_4},
            {R.drawable.img_wgt_g_1, R.drawable.img_wgt_g_2, R.drawable.img_wgt_g_3, R.drawable.img_wgt_g_4},
            {R.drawable.img_wgt_h_1, R.drawable.img_wgt_h_2, R.drawable.img_wgt_h_3, R.drawable.img_wgt_h_4},
            {R.drawable.img_wgt_i_1, R.drawable.img_wgt_i_2, R.drawable.img_wgt_i_3, R.drawable.img_wgt_i_4},
            {R.drawable.img_wgt_j_1, R.drawable.img_wgt_j_2, R.drawable.img_wgt_j_3, R.drawable.img_wgt_j_4},
            {R.drawable.img_wgt_k_1, R.drawable.img_wgt_k_2, R.drawable.img_wgt_k_3, R.drawable.img_wgt_k_4},
            {R.drawable.img_wgt_l_1, R.drawable.img_wgt_l_2, R.drawable.img_wgt_l_3, R.drawable.img_wgt_l_4},
            {R.drawable.img_wgt_m_1, R.drawable.img_wgt_m_2, R.drawable.img_wgt_m_3, R.drawable.img_wgt_m_4},
            {R.drawable.img_wgt_n_1, R.drawable.img_wgt_n_2, R.drawable.img_wgt_n_3, R.drawable.img_wgt_n_4},
            {R.drawable.img_wgt_o_1, R.drawable.img_wgt_o_2, R.drawable.img_wgt_o_3, R.drawable.img_wgt_o_4},
    };

    /**
     * Mirrors images entry for entry with the _s variants, e.g. smallImages[2][3] is
     * img_wgt_c_4_s. Adding a row or column to one table needs the same change in the other to
     * keep shared indexes aligned.
     */
    public static final int smallImages[][] = {
            {R.drawable.img_wgt_a_1_s, R.drawable.img_wgt_a_2_s, R.drawable.img_wgt_a_3_s, R.drawable.img_wgt_a_4_s},
            {R.drawable.img_wgt_b_1_s, R.drawable.img_wgt_b_2_s, R.drawable.img_wgt_b_3_s, R.drawable.img_wgt_b_4_s},
            {R.drawable.img_wgt_c_1_s, R.drawable.img_wgt_c_2_s, R.drawable.img_wgt_c_3_s, R.drawable.img_wgt_c_4_s},
            {R.drawable.img_wgt_d_1_s, R.drawable.img_wgt_d_2_s, R.drawable.img_wgt_d_3_s, R.drawable.img_wgt_d_4_s},
            {R.drawable.img_wgt_e_1_s, R.drawable.img_wgt_e_2_s, R.drawable.img_wgt_e_3_s, R.drawable.img_wgt_e_4_s},
            {R.drawable.img_wgt_f_1_s, R.drawable.img_wgt_f_2_s, R.drawable.img_wgt_f_3_s, R.drawable.img_wgt_f_4_s},
            {R.drawable.img_wgt_g_1_s, R.drawable.img_wgt_g_2_s, R.drawable.img_wgt_g_3_s, R.drawable.img_wgt_g_4_s},
            {R.drawable.img_wgt_h_1_s, R.drawable.img_wgt_h_2_s, R.drawable.img_wgt_h_3_s, R.drawable.img_wgt_h_4_s},
            {R.drawable.img_wgt_i_1_s, R.drawable.img_wgt_i_2_s, R.drawable.img_wgt_i_3_s, R.drawable.img_wgt_i_4_s},
            {R.drawable.img_wgt_j_1_s, R.drawable.img_wgt_j_2_s, R.drawable.img_wgt_j_3_s, R.drawable.img_wgt_j_4_s},
            {R.drawable.img_wgt_k_1_s, R.drawable.img_wgt_k_2_s, R.drawable.img_wgt_k_3_s, R.drawable.img_wgt_k_4_s},
            {R.drawable.img_wgt_l_1_s, R.drawable.img_wgt_l_2_s, R.drawable.img_wgt_l_3_s, R.drawable.img_wgt_l_4_s},
            {R.drawable.img_wgt_m_1_s, R.drawable.img_wgt_m_2_s, R.drawable.img_wgt_m_3_s, R.drawable.img_wgt_m_4_s},
            {R.drawable.img_wgt_n_1_s, R.drawable.img_wgt_n_2_s, R.drawable.img_wgt_n_3_s, R.drawable.img_wgt_n_4_s},
            {R.drawable.img_wgt_o_1_s, R.drawable.img_wgt_o_2_s, R.drawable.img_wgt_o_3_s, R.drawable.img_wgt_o_4_s},
    };
}
