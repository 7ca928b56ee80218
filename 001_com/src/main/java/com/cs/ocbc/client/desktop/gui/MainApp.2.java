package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.gui.util.JCheckBoxRenderer;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.taskmanager.TaskCaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The frame itself implements the tree, mouse, hyperlink and task interfaces; initComponents
 * registers none of them, only the per-component handlers.
 */
public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener,
        MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

    /**
     * Builds the whole frame: every component field is created first, then each is configured,
     * wired to its own handler method and nested into its parent. All component fields stay null
     * until this runs.
     */
    private void initComponents() {

        jpMain = new JPanel();
        jpTop = new JPanel();
        jlHeader = new JLabel();
        jpSections = new JPanel();
        jpBillFiles = new JPanel();
        jlCustomer = new JLabel();
        jlYear = new JLabel();
        jtfYear = new JTextField();
        jlMonth = new JLabel();
        jbListBillFiles = new JButton();
        jcbMonth = new JComboBox();
        jcbCustomer = new JComboBox();
        jpSearch = new JPanel();
        jPanel2 = new JPanel();
        jlDepartment = new JLabel();
        jtfDepartment = new JTextField();
        jlAccount = new JLabel();
        jtfAccount = new JTextField();
        jPanel3 = new JPanel();
        jlEventSource = new JLabel();
        jtfEventSource = new JTextField();
        jPanel6 = new JPanel();
        jbSearch = new JButton();
        jpOptions = new JPanel();
        jPanel4 = new JPanel();
        jbLogout = new JButton();
        jbSettings = new JButton();
        jPanel5 = new JPanel();
        jlTheme = new JLabel();
        jcbTheme = new JComboBox();
        jpCenter = new JPanel();
        jtpPages = new JTabbedPane();
        jpBilling = new JPanel();
        jspMainSplit = new JSplitPane();
        jspBillStructure = new JScrollPane();
        jtBillStructure = new JTree();
        jpRightSplit = new JPanel();
        jpDownloader = new JPanel();
        jspBillList = new JScrollPane();
        jlBillList = new JList();
        jtfSavePath = new JTextField();
        jlSavePath = new JLabel();
        jbSaveBrowse = new JButton();
        jcbSelectAll = new JCheckBox();
        jcbFileTypePDF = new JCheckBox();
        jlDownloadFileType = new JLabel();
        jcbFileTypeExcel = new JCheckBox();
        jcbOverwriteFiles = new JCheckBox();
        jPanel1 = new JPanel();
        jbDownload = new JButton();
        jpAds = new JPanel();
        jspAds = new JScrollPane();
        jepAds = new JEditorPane();
        jpReports = new JPanel();
        jlReportAvailable = new JLabel();
        jspReportNames = new JScrollPane();
        jlReportNames = new JList();
        jcbReportSelectAll = new JCheckBox();
        jcbReportOverwriteFiles = new JCheckBox();
        jtfReportSavePath = new JTextField();
        jlReportSavePath = new JLabel();
        jbReportSaveBrowse = new JButton();
        jbReportDownload = new JButton();
        jlReportCustomer = new JLabel();
        jlReportCustomerVal = new JLabel();
        jlReportYear = new JLabel();
        jlReportYearVal = new JLabel();
        jlReportMonth = new JLabel();
        jlReportMonthVal = new JLabel();
        jspAdsInReport = new JScrollPane();
        jepAdsInReport = new JEditorPane();

        // Closing the window does nothing by itself; closing is handled only by formWindowClosing
        // through the window listener below. Without that listener the close box would have no
        // effect.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("Example Telecom - Online Corporate Bill Copy");
        // The leading slash makes getResource look the image up from the classpath root rather
        // than relative to this class's package.
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/images/qtel_icon.gif")));
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jpMain.setBackground(new Color(255, 255, 255));
        // With opacity off, the white background set above is not painted and whatever lies behind
        // the panel shows through.
        jpMain.setOpaque(false);
        jpMain.setLayout(new BorderLayout());

        jpTop.setBackground(new Color(255, 255, 255));
        jpTop.setLayout(new BorderLayout());

        // Style 1 is Font.BOLD and the size is in points; style 0 elsewhere is Font.PLAIN.
        jlHeader.setFont(new Font("Verdana", 1, 18)); // NOI18N
        jlHeader.setForeground(new Color(0, 0, 255));
        // getBundle and getString throw MissingResourceException when the bundle or a key is
        // absent, so a missing entry stops the frame from being built. The same bundle supplies
        // the PDF and Excel checkbox labels.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("com/cs/ocbc/client/desktop/util/ApplicationResource");
        jlHeader.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.header")); // NOI18N
        jpTop.add(jlHeader, BorderLayout.NORTH);

        jpSections.setBackground(new Color(255, 255, 255));
        jpSections.setMinimumSize(new Dimension(992, 25));
        jpSections.setLayout(new GridBagLayout());

        jpBillFiles.setBackground(new Color(255, 255, 255));
        jpBillFiles.setBorder(BorderFactory.createTitledBorder("Bill Files"));
        // Grid of this panel: row 0 holds the Customer label in column 0 and the customer box
        // spanning columns 1 to 5. Row 1 holds the Year label, the year field, the Month label,
        // the month box and the List Bills button spanning columns 4 and 5.
        jpBillFiles.setLayout(new GridBagLayout());

        jlCustomer.setHorizontalAlignment(SwingConstants.RIGHT);
        jlCustomer.setText("Customer: ");
        // Each component gets a fresh GridBagConstraints because GridBagLayout copies the
        // constraints when the component is added. A new instance resets every field to its
        // default instead of carrying over values such as gridwidth or insets from the previous
        // component.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlCustomer, gridBagConstraints);

        jlYear.setHorizontalAlignment(SwingConstants.RIGHT);
        jlYear.setText("Year: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlYear, gridBagConstraints);

        // The field starts with the fixed text "2008"; it is not derived from the current date.
        jtfYear.setText("2008");
        jtfYear.setMinimumSize(new Dimension(40, 20));
        // Both Enter and focus loss reach the year handlers, so an edited year is seen even when
        // the user tabs away without pressing Enter.
        jtfYear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfYearActionPerformed(evt);
            }
        });
        jtfYear.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                jtfYearFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jtfYear, gridBagConstraints);

        jlMonth.setHorizontalAlignment(SwingConstants.RIGHT);
        jlMonth.setText("Month: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jlMonth, gridBagConstraints);

        jbListBillFiles.setText("List Bills");
        jbListBillFiles.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbListBillFilesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jbListBillFiles, gridBagConstraints);

        // The model is set before the action listener is added, so preselecting the first item
        // does not call jcbMonthActionPerformed. Items are in calendar order: index i is month i +
        // 1, e.g. index 2 is March.
        jcbMonth.setModel(new DefaultComboBoxModel(new String[]{"January", "Febraury", "March", "April", "May", "June", "July", "August", "September", "October", "Novemeber", "December"}));
        jcbMonth.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbMonthActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbMonth, gridBagConstraints);

        // No model is set, so this box starts with an empty DefaultComboBoxModel and
        // getSelectedItem() returns null until items are added.
        jcbCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbCustomerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbCustomer, gridBagConstraints);

        // The three sections occupy columns 0-4, 5-9 and 10-12 with weights 5, 5 and 3, so extra
        // width is shared 5:5:3; e.g. 130 spare pixels give 50, 50 and 30. No weighty is set, so
        // the sections do not grow vertically.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpBillFiles, gridBagConstraints);

        jpSearch.setBackground(new Color(255, 255, 255));
        jpSearch.setBorder(BorderFactory.createTitledBorder("Search"));
        // Zero columns lets GridLayout derive the column count from the rows: with two rows and
        // two children, each child gets one full-width row.
        jpSearch.setLayout(new GridLayout(2, 0, 5, 5));

        jPanel2.setBackground(new Color(255, 255, 255));
        // Four equal cells in one row: label, field, label, field, with 3-pixel gaps only between
        // cells.
        jPanel2.setLayout(new GridLayout(1, 4, 3, 3));

        jlDepartment.setHorizontalAlignment(SwingConstants.RIGHT);
        jlDepartment.setText("Department: ");
        jPanel2.add(jlDepartment);

        jtfDepartment.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfDepartmentActionPerformed(evt);
            }
        });
        // keyTyped arrives before the character is inserted into the document, so the handler can
        // still consume the event to keep that character out of the field.
        jtfDepartment.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jtfDepartmentKeyTyped(evt);
            }
        });
        jPanel2.add(jtfDepartment);

        jlAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        jlAccount.setText("Account: ");
        jPanel2.add(jlAccount);

        jtfAccount.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfAccountActionPerformed(evt);
            }
        });
        // Same keyTyped hook as the department field: the handler runs before the character is
        // inserted.
        jtfAccount.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jtfAccountKeyTyped(evt);
            }
        });
        jPanel2.add(jtfAccount);

        jpSearch.add(jPanel2);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setLayout(new GridLayout(1, 4, 3, 3));

        jlEventSource.setHorizontalAlignment(SwingConstants.RIGHT);
        jlEventSource.setText("Event Source: ");
        jPanel3.add(jlEventSource);

        jtfEventSource.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfEventSourceActionPerformed(evt);
            }
        });
        jPanel3.add(jtfEventSource);

        jPanel6.setBackground(new Color(255, 255, 255));

        // Empty spacer in the third cell of the one-row, four-cell grid, so the Search button
        // lands in the fourth cell under the Account field. GridLayout makes every cell as wide as
        // the widest preferred child, so this 291-pixel preference makes the row at least 4 * 291
        // + 3 * 3 = 1173 pixels wide.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 291, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 23, Short.MAX_VALUE));

        jPanel3.add(jPanel6);

        jbSearch.setText("Search");
        jbSearch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSearchActionPerformed(evt);
            }
        });
        jPanel3.add(jbSearch);

        jpSearch.add(jPanel3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpSearch, gridBagConstraints);

        jpOptions.setBackground(new Color(255, 255, 255));
        jpOptions.setBorder(BorderFactory.createTitledBorder("Options"));
        // Two stacked rows: the Logout and Settings buttons, then the theme selector.
        jpOptions.setLayout(new GridLayout(2, 1, 5, 5));

        jPanel4.setBackground(new Color(255, 255, 255));
        jPanel4.setLayout(new GridLayout(1, 2, 3, 3));

        jbLogout.setText("Logout");
        jbLogout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbLogoutActionPerformed(evt);
            }
        });
        jPanel4.add(jbLogout);

        jbSettings.setText("Settings");
        jbSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSettingsActionPerformed(evt);
            }
        });
        jPanel4.add(jbSettings);

        jpOptions.add(jPanel4);

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setLayout(new BorderLayout(3, 3));

        jlTheme.setText("Theme: ");
        jPanel5.add(jlTheme, BorderLayout.WEST);

        // As with the month box, the listener is added after the model, so preselecting the first
        // entry does not call jcbThemeActionPerformed.
        jcbTheme.setModel(new DefaultComboBoxModel(new String[]{"Autumn Theme", "Business BlackSteel Theme", "Business BlueSteel Theme", "Business Theme", "Challenger Deep Theme", "Creme Coffee Theme", "Creme Theme", "Default Theme", "Emerald Dusk Theme", "Field Of Wheat Theme", "Green Magic Theme", "Magma Theme", "Mango Theme", "Mist Aqua Theme", "Mist Silver Theme", "Moderate Theme", "Nebula Brick Wall Theme", "Nebula Theme", "Office Blue 2007 Theme", "Office Silver 2007 Theme", "Raven Graphite Glass Theme", "Raven Graphite Theme", "Raven Theme", "Sahara Theme"}));
        jcbTheme.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbThemeActionPerformed(evt);
            }
        });
        jPanel5.add(jcbTheme, BorderLayout.CENTER);

        jpOptions.add(jPanel5);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpOptions, gridBagConstraints);

        jpTop.add(jpSections, BorderLayout.CENTER);

        jpMain.add(jpTop, BorderLayout.NORTH);

        jpCenter.setBackground(new Color(255, 255, 255));
        jpCenter.setOpaque(false);
        jpCenter.setLayout(new BorderLayout());

        jtpPages.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        // This listener is attached before any tab exists. Adding the Bill Files tab below makes
        // it the selected tab and fires a change event, so jtpPagesStateChanged already runs once
        // inside this method, while the Reports tab and its components are not yet configured.
        jtpPages.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jtpPagesStateChanged(evt);
            }
        });

        jpBilling.setFont(new Font("Verdana", 1, 12)); // NOI18N

        // The divider starts 350 pixels from the left edge, so the bill tree is initially 350
        // pixels wide.
        jspMainSplit.setDividerLocation(350);

        jspBillStructure.setViewportView(jtBillStructure);

        jspMainSplit.setLeftComponent(jspBillStructure);

        jpRightSplit.setLayout(new BorderLayout(3, 0));

        jpDownloader.setBackground(new Color(255, 255, 255));
        jpDownloader.setOpaque(false);

        jspBillList.setOpaque(false);

        // This anonymous model is fixed-size and read-only: it fires no change events and has no
        // way to add or remove items, so different contents need a new model through setModel.
        // getElementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to 4.
        jlBillList.setModel(new AbstractListModel() {

            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jlBillList.setCellRenderer(new JCheckBoxRenderer());
        jlBillList.setOpaque(false);
        jspBillList.setViewportView(jlBillList);

        // While disabled the field takes no keyboard input, so Enter cannot trigger its action
        // listener and the path can be changed only from code.
        jtfSavePath.setEnabled(false);
        jtfSavePath.setOpaque(false);
        jtfSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfSavePathActionPerformed(evt);
            }
        });

        jlSavePath.setText("Path:");

        jbSaveBrowse.setText("...");
        jbSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSaveBrowseActionPerformed(evt);
            }
        });

        jcbSelectAll.setText("Select All");
        jcbSelectAll.setOpaque(false);
        jcbSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSelectAllActionPerformed(evt);
            }
        });

        // By default only PDF is checked; Excel starts unchecked.
        jcbFileTypePDF.setSelected(true);
        jcbFileTypePDF.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.pdf")); // NOI18N
        jcbFileTypePDF.setOpaque(false);

        jlDownloadFileType.setText("Download File Type: ");

        jcbFileTypeExcel.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.excel")); // NOI18N
        jcbFileTypeExcel.setOpaque(false);

        jcbOverwriteFiles.setText("Overwrite Files");
        jcbOverwriteFiles.setOpaque(false);

        jPanel1.setOpaque(false);

        // Empty filler. In the downloader layout it sits last in the file-type row and stretches
        // to take the width the PDF and Excel boxes leave; its fixed 45-pixel height keeps that
        // row at least 45 pixels tall.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1434, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 45, Short.MAX_VALUE));

        jbDownload.setText("Start Download");
        jbDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbDownloadActionPerformed(evt);
            }
        });

        GroupLayout jpDownloaderLayout = new GroupLayout(jpDownloader);
        jpDownloader.setLayout(jpDownloaderLayout);
        // Horizontal layout: the bill list spans the full width. The bottom row runs Select All,
        // Overwrite Files, the path label, the path field (the only part that stretches), a
        // 23-pixel browse button, an 18-pixel gap and Start Download. The top row holds the
        // file-type label, PDF at 104 pixels, Excel at 130 and the filler.
        jpDownloaderLayout.setHorizontalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 1772, Short.MAX_VALUE).addGroup(jpDownloaderLayout.createSequentialGroup().addGap(2, 2, 2).addComponent(jcbSelectAll).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbOverwriteFiles).addGap(4, 4, 4).addComponent(jlSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfSavePath, GroupLayout.DEFAULT_SIZE, 1412, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jbDownload)).addGroup(jpDownloaderLayout.createSequentialGroup().addComponent(jlDownloadFileType).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbFileTypePDF, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jcbFileTypeExcel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        // Vertical layout: the file-type row, then the bill list, which takes all extra height
        // from a preferred 589 pixels, then the bottom row aligned on the text baseline with Start
        // Download fixed at 33 pixels tall.
        jpDownloaderLayout.setVerticalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jpDownloaderLayout.createSequentialGroup().addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jcbFileTypePDF, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE).addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addComponent(jlDownloadFileType)).addComponent(jcbFileTypeExcel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlSavePath).addComponent(jcbOverwriteFiles).addComponent(jcbSelectAll).addComponent(jbSaveBrowse).addComponent(jtfSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jbDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))));

        jpRightSplit.add(jpDownloader, BorderLayout.CENTER);

        jpAds.setBackground(new Color(255, 255, 255));
        // In the EAST slot of a BorderLayout the ads panel gets its preferred width and the full
        // height; the downloader in CENTER takes the rest.
        jpAds.setMinimumSize(new Dimension(200, 33));
        jpAds.setLayout(new BorderLayout());

        // A JEditorPane reports hyperlink activation only while it is not editable, so this must
        // stay false for link clicks in the ads pane to reach a HyperlinkListener.
        jepAds.setEditable(false);
        jepAds.setEditorKit(new HTMLEditorKit());
        jspAds.setViewportView(jepAds);

        jpAds.add(jspAds, BorderLayout.CENTER);

        jpRightSplit.add(jpAds, BorderLayout.EAST);

        jspMainSplit.setRightComponent(jpRightSplit);

        GroupLayout jpBillingLayout = new GroupLayout(jpBilling);
        jpBilling.setLayout(jpBillingLayout);
        // The split pane fills the billing tab; its 2249-pixel preferred width feeds into the size
        // pack() computes.
        jpBillingLayout.setHorizontalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit, GroupLayout.DEFAULT_SIZE, 2249, Short.MAX_VALUE));
        jpBillingLayout.setVerticalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit));

        // Tab order gives Bill Files index 0 and Reports index 1.
        jtpPages.addTab("Bill Files", null, jpBilling, "Billing Page");

        jpReports.setOpaque(false);

        jlReportAvailable.setText("Available Reports: ");

        jspReportNames.setOpaque(false);

        jlReportNames.setCellRenderer(new JCheckBoxRenderer());
        jlReportNames.setOpaque(false);
        jspReportNames.setViewportView(jlReportNames);

        jcbReportSelectAll.setText("Select All");
        jcbReportSelectAll.setOpaque(false);
        jcbReportSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbReportSelectAllActionPerformed(evt);
            }
        });

        jcbReportOverwriteFiles.setText("Overwrite Files");
        jcbReportOverwriteFiles.setOpaque(false);

        // Disabled like the billing path field: no typing, so the path is set only from code.
        jtfReportSavePath.setEnabled(false);
        jtfReportSavePath.setOpaque(false);
        jtfReportSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfReportSavePathActionPerformed(evt);
            }
        });

        jlReportSavePath.setText("Path:");

        jbReportSaveBrowse.setText("...");
        jbReportSaveBrowse.setOpaque(false);
        jbReportSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportSaveBrowseActionPerformed(evt);
            }
        });

        jbReportDownload.setText("Start Download");
        jbReportDownload.setOpaque(false);
        jbReportDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportDownloadActionPerformed(evt);
            }
        });

        jlReportCustomer.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jlReportCustomer.setText("Customer: ");

        jlReportCustomerVal.setText("00099999 - ABCDEFGHIJK");

        jlReportYear.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jlReportYear.setText("Year: ");

        jlReportYearVal.setText("9999");

        jlReportMonth.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jlReportMonth.setText("Month: ");

        jlReportMonthVal.setText("Abcdefghijkl");

        // Kept read-only for the same reason as the billing ads pane: hyperlink events fire only
        // on a non-editable editor pane.
        jepAdsInReport.setEditable(false);
        jepAdsInReport.setEditorKit(new HTMLEditorKit());
        jspAdsInReport.setViewportView(jepAdsInReport);

        GroupLayout jpReportsLayout = new GroupLayout(jpReports);
        jpReports.setLayout(jpReportsLayout);
        // Horizontal layout: the report column on the left and a 452-pixel ads pane on the right
        // after an 18-pixel gap. In the header row the customer value is fixed at 399 pixels, and
        // a gap that prefers 1125 pixels and can grow pushes Year and Month to the right.
        jpReportsLayout.setHorizontalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addContainerGap().addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jcbReportSelectAll).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbReportOverwriteFiles, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(jlReportSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfReportSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportDownload)).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportCustomer).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlReportCustomerVal, GroupLayout.PREFERRED_SIZE, 399, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1125, Short.MAX_VALUE).addComponent(jlReportYear).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportYearVal).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonth).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonthVal)).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportAvailable).addGap(0, 0, Short.MAX_VALUE)).addComponent(jspReportNames)).addGap(18, 18, 18).addComponent(jspAdsInReport, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)));
        // Vertical layout: 12-pixel margins top and bottom, the header row on a shared baseline,
        // the Available Reports label, the report list growing from 580 pixels, then the action
        // row; the ads pane runs the full height beside them.
        jpReportsLayout.setVerticalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addGap(12, 12, 12).addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlReportCustomer).addComponent(jlReportCustomerVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jlReportYear).addComponent(jlReportYearVal).addComponent(jlReportMonth).addComponent(jlReportMonthVal)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportAvailable).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jspReportNames, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlReportSavePath).addComponent(jcbReportOverwriteFiles).addComponent(jcbReportSelectAll).addComponent(jtfReportSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jbReportSaveBrowse).addComponent(jbReportDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)).addGap(12, 12, 12)).addComponent(jspAdsInReport));

        jtpPages.addTab("Reports", jpReports);

        jpCenter.add(jtpPages, BorderLayout.CENTER);

        jtpPages.getAccessibleContext().setAccessibleName("Reports");

        jpMain.add(jpCenter, BorderLayout.CENTER);

        getContentPane().add(jpMain, BorderLayout.CENTER);

        // pack() sizes the frame from the preferred sizes set above, so wide preferences such as
        // the 2249-pixel billing tab and the 1434-pixel filler decide the initial width, not the
        // screen size.
        pack();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jbSaveBrowse;
    private JButton jbSearch;
    private JCheckBox jcbFileTypeExcel;
    private JCheckBox jcbFileTypePDF;
    private JCheckBox jcbOverwriteFiles;
    private JCheckBox jcbSelectAll;
    private JComboBox jcbTheme;
    private JLabel jlAccount;
    private JList jlBillList;
    private JList jlReportNames;
    private JLabel jlReportSavePath;
    private JPanel jpAds;
    private JPanel jpBillFiles;
    private JPanel jpDownloader;
    private JPanel jpOptions;
    private JPanel jpSections;
    private JPanel jpSearch;
    private JScrollPane jspAds;
    private JScrollPane jspBillList;
    private JScrollPane jspBillStructure;
    private JScrollPane jspReportNames;
    private JTextField jtfAccount;
    private JTextField jtfSavePath;
    private JTabbedPane jtpPages;
    private JPanel jpMain;
    private JPanel jpTop;
    private JLabel jlHeader;
    private JLabel jlCustomer;
    private JLabel jlYear;
    private JTextField jtfYear;
    private JLabel jlMonth;
    private JButton jbListBillFiles;
    private JComboBox jcbMonth;
    private JComboBox jcbCustomer;
    private JPanel jPanel2;
    private JLabel jlDepartment;
    private JTextField jtfDepartment;
    private JPanel jPanel3;
    private JLabel jlEventSource;
    private JTextField jtfEventSource;
    private JPanel jPanel6;
    private JPanel jPanel4;
    private JButton jbLogout;
    private JButton jbSettings;
    private JPanel jPanel5;
    private JLabel jlTheme;
    private JPanel jpCenter;
    private JPanel jpBilling;
    private JSplitPane jspMainSplit;
    private JPanel jpRightSplit;
    private JButton jbDownload;
    private JTree jtBillStructure;
    private JLabel jlSavePath;
    private JEditorPane jepAds;
    private JLabel jlDownloadFileType;
    private JPanel jPanel1;
    private JPanel jpReports;
    private JLabel jlReportAvailable;
    private JCheckBox jcbReportSelectAll;
    private JCheckBox jcbReportOverwriteFiles;
    private JTextField jtfReportSavePath;
    private JButton jbReportSaveBrowse;
    private JButton jbReportDownload;
    private JLabel jlReportCustomer;
    private JLabel jlReportCustomerVal;
    private JLabel jlReportYear;
    private JLabel jlReportYearVal;
    private JLabel jlReportMonth;
    private JLabel jlReportMonthVal;
    private JEditorPane jepAdsInReport;
    private JScrollPane jspAdsInReport;
    // End of variables declaration//GEN-END:variables
}
