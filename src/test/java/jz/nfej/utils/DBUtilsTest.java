/*
 * Runs DBUtils under Robolectric, which supplies the application context, and stores entities,
 * then reads them back through queryAll, queryById, count and raw SQL. The club test takes one
 * table through insert, a refused duplicate, update, delete by column and delete all. The friend
 * test checks that @Transient fields are not stored and that updateById picks its row by a named
 * column.
 */
package jz.nfej.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.VipClubEntity;

/**
 * The local SQLite store: entities saved by their fields, found, changed and removed by a column,
 * as the club list (VipClubEntity) and the friend list (BrotherHousEntity) use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
	private DBUtils db;

	@Before
	public void setUp() {
		db = DBUtils.getInstance();
		// Every test binds the shared store to Robolectric's application before its first call.
		db.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void clubsRoundTripThroughTheirOwnTable() {
		// Before any club is stored queryAll gives null, yet after deleteAll below it gives an
		// empty list, so callers meet both.
		assertNull("nothing stored yet", db.queryAll(VipClubEntity.class));

		db.insertAll(Arrays.asList(
				new VipClubEntity(7, 1, "读书会", "文化", 1001, "每周读书", "广州", "a.jpg", 1),
				new VipClubEntity(9, 1, "跑步团", "运动", 1002, "晨跑", "深圳", "b.jpg", 2)));
		// clubId is @Unique: a second row for club 9 is refused
		db.insert(new VipClubEntity(9, 3, "重复", "运动", 1003, "", "", "", 0));
		// Two, not three: the row repeating clubId 9 was refused without an exception reaching the
		// test.
		assertEquals(2, db.count(VipClubEntity.class));

		// Matches on the named column, clubId, not on the id the insert generated.
		VipClubEntity club = db.queryById(VipClubEntity.class, "clubId", 9);
		assertEquals("跑步团", club.getClubName());
		assertEquals("深圳", club.getClubAddress());
		assertEquals(1002, club.getClubNumber());
		assertEquals(2, club.getMethod());

		// update(entity) finds the row by the id the insert gave it
		club.setClubName("夜跑团");
		club.setState("已加入");
		db.update(club);
		VipClubEntity changed = db.queryById(VipClubEntity.class, "clubId", 9);
		assertEquals("夜跑团", changed.getClubName());
		assertEquals("已加入", changed.getState());
		// Still two rows: update changed the stored row instead of adding one.
		assertEquals(2, db.count(VipClubEntity.class));

		// raw SQL names the table after the class: package dots become underscores
		Cursor cursor = db.queryBySql("select clubName from jz_nfej_entity_VipClubEntity order by id");
		// Ordered by generated id, the first row is 读书会, the first club in the list given to
		// insertAll.
		assertTrue(cursor.moveToFirst());
		assertEquals("读书会", cursor.getString(0));
		cursor.close();

		db.deleteById(VipClubEntity.class, "clubId", 7);
		List<VipClubEntity> left = db.queryAll(VipClubEntity.class);
		assertEquals(1, left.size());
		assertEquals(9, left.get(0).getClubId());

		db.deleteAll(VipClubEntity.class);
		assertEquals(0, db.queryAll(VipClubEntity.class).size());
		assertEquals(0, db.count(VipClubEntity.class));
	}

	@Test
	public void friendsKeepStoredColumnsOnlyAndUpdateByAColumn() {
		BrotherHousEntity friend = new BrotherHousEntity(5, "小明", "u.jpg", "经理", "甲公司", "男", "广州");
		friend.setFriendId(5);
		friend.setHeader("X");
		db.insertAll(Arrays.asList(friend));

		BrotherHousEntity stored = db.queryAll(BrotherHousEntity.class).get(0);
		assertEquals(5, stored.getFriendId());
		assertEquals("小明", stored.getUserNickname());
		assertEquals("甲公司", stored.getCompanyName());
		// userId and header are @Transient
		assertEquals(0, stored.getUserId());
		assertNull(stored.getHeader());

		stored.setCompanyName("乙公司");
		db.updateById(stored, "friendId", 5);
		assertEquals("乙公司", db.queryById(BrotherHousEntity.class, "friendId", 5).getCompanyName());
		// No row has friendId 6, so the lookup gives null instead of throwing.
		assertNull(db.queryById(BrotherHousEntity.class, "friendId", 6));
	}
}
